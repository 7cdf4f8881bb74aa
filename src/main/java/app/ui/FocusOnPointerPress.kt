/*
 * Runs a pointer-input loop that, on each new press without the secondary button, requests focus
 * and reports the list as focused through the callback.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

class FocusOnPointerPress(
    private val focusRequester: FocusRequester,
    private val onListFocusChanged: (Boolean) -> Unit
) {
    suspend operator fun AwaitPointerEventScope.invoke() {
        // The loop ends only when its coroutine is cancelled.
        while (true) {
            val event = awaitPointerEvent()
            // Only the down transition counts, so holding a button does not repeat the request.
            if (event.changes.any { it.pressed && !it.previousPressed }) {
                val isSecondary = event.buttons.isSecondaryPressed
                if (!isSecondary) {
                    focusRequester.requestFocus()
                    onListFocusChanged(true)
                }
            }
        }
    }
}
