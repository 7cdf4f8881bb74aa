package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Key handler for LazyColumn to enable D-pad navigation with fast scrolling
 */
class ListKeyHandler(
    private val state: LazyListState,
    private val scope: CoroutineScope
) : Function1<KeyEvent, Boolean> {

    /**
     * Up and Down key-downs are always reported as handled, even when no scroll starts, so focus
     * does not move out of the list.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean {
        var handled = false

        // Check if it's a key down event (ignore key up duplicates)
        if (keyEvent.type == KeyEventType.KeyDown) {
            val key = keyEvent.key

            // Handle DPAD_UP - scroll to top
            if (key == Key.DirectionUp) {
                val firstVisible = state.firstVisibleItemIndex
                // Checking only the first visible index means no scroll is launched when already
                // at the top.
                if (firstVisible > 0) {
                    scope.launch {
                        state.animateScrollToItem(index = 0)
                    }
                }
                handled = true
            }
            // Handle DPAD_DOWN - scroll to bottom
            else if (key == Key.DirectionDown) {
                val firstVisible = state.firstVisibleItemIndex
                // An empty list gives -1 here, so the comparison below fails and nothing scrolls.
                val lastIndex = state.layoutInfo.totalItemsCount - 1
                if (firstVisible < lastIndex) {
                    scope.launch {
                        state.animateScrollToItem(index = lastIndex)
                    }
                }
                handled = true
            }
        }

        return handled
    }
}
