/*
 * Renders one lazy-list item by index. It looks up the item and keeps a remembered focus flag. It
 * attaches a focus handler that also gets the list state and scroll scope, and a key handler, then
 * draws the caller's content in a Box.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.input.key.onKeyEvent

class LazyRowItemContent(
    private val items: List<Any>,
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val focusState: ListScrollScope,
    private val interactive: Boolean,
    private val focusable: Boolean,
    private val itemContent: @Composable (Any, Boolean) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws if index is outside items, so the list's item count must match items.size.
        val item = items[index]
        val isFocused = remember { mutableStateOf(false) }
        val modifier = Modifier
            .onFocusEvent(
                FocusScrollLambda(
                    index,
                    items,
                    listState,
                    focusState,
                    isFocused
                )
            )
            .onKeyEvent(
                KeyEventHandler(
                    interactive,
                    index,
                    items,
                    focusable
                )
            )
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            // The flag starts false and is handed only to FocusScrollLambda, so any change to it
            // comes from there; reading value here recomposes the content when it changes.
            itemContent(item, isFocused.value)
        }
    }
}
