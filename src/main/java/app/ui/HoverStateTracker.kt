/*
 * Mirrors pointer hover into a boolean state from a suspending event loop.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

// Keeps hoverState in sync with pointer enter and exit events
class HoverStateTracker(
        private val hoverState: MutableState<Boolean>
) {
    /**
     * Never returns normally; the infinite loop ends only when the enclosing coroutine is
     * cancelled.
     */
    suspend fun trackHover(scope: PointerInputScope) {
        scope.awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                // Other event types, such as Move or Press, change nothing.
                when (event.type) {
                    PointerEventType.Enter -> hoverState.value = true
                    PointerEventType.Exit -> hoverState.value = false
                }
            }
        }
    }
}
