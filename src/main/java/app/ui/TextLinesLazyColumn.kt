package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class TextLinesLazyColumn(private val textState: MutableState<String>) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyListScope: LazyListScope) {
        // Empty text still gives one empty line, and "a\n" gives two items.
        val allLines = textState.value.split("\n")
        lazyListScope.items(allLines.size, itemContent = ScrollableInfoItemContent(allLines))
    }
}
