/*
 * Renders one search-string row of a lazy list. The string at the index goes to SearchItemView
 * with a click action bound to the model and the selected-index state.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class LazyListItemContent(
    private val items: List<String>,
    private val isEnabled: Boolean,
    private val onItemClick: (String) -> Unit,
    changed: Int,
    private val model: ActiveModel2,
    private val selectedIndex: MutableState<Any?>
) {
    @Composable
    operator fun invoke(index: Int) {
        val urlPatternFlags = items[index]
        // Keyed on onItemClick, so the wrapper keeps its identity across recompositions until the
        // callback changes.
        val onClick = remember(onItemClick) { { value: String -> onItemClick(value) } }
        SearchItemView(urlPatternFlags, SearchItemClickAction(
                urlPatternFlags,
                model,
                selectedIndex), onClick, true, isEnabled)
    }
}
