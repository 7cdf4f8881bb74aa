/*
 * Draws one lazy-list row from the string at the given index, marked selected when that index
 * equals selectedIndex.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class LazyItemsIndexedLambda(
    private val selectedIndex: Int,
    private val items: List<String>,
    private val onItemLongClick: () -> Unit,
    private val onItemClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val selected = selectedIndex == index
        // Keyed on both callbacks, so the handler is rebuilt only when one of them changes.
        val clickHandler = remember(onItemClick, onItemLongClick) {
            ItemClickHandler(onItemClick, onItemLongClick)
        }
        UserAgentItem(index, item, selected, clickHandler)
    }
}
