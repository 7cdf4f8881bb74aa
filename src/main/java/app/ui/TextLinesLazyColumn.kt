package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class TextLinesLazyColumn(private val textState: MutableState<String>) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyListScope: LazyListScope) {
        // Empty text still gives one empty line, and "a\n" gives two items.
        val allLines = textState.value.split("\n")
        // a class can't stand in for a composable lambda at run time (its invoke takes the composer too), so a lambda calls it
        val content = ScrollableInfoItemContent(allLines)
        lazyListScope.items(allLines.size) { index -> content(this, index) }
    }
}
