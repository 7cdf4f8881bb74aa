/*
 * Runs a pointer-input loop that clears four shared flags when a secondary button is pressed while
 * the menu is open. invoke opens a pointer-event scope and hands the same MutableState objects to
 * PointerEventLoop, whose awaitEvents runs as an extension on that scope.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

class PointerInputHandler(
    private val pressedState: MutableState<Boolean>,
    private val draggingState: MutableState<Boolean>,
    private val hoverState: MutableState<Boolean>,
    private val pendingState: MutableState<Boolean>
) {
    suspend fun invoke(scope: PointerInputScope) {
        scope.awaitPointerEventScope {
            PointerEventLoop(
                pressedState,
                draggingState,
                hoverState,
                pendingState
            ).run {
                // The qualified receiver lets awaitEvents, an extension declared inside
                // PointerEventLoop, run with both the loop and the event scope as receivers.
                this@awaitPointerEventScope.awaitEvents()
            }
        }
    }

    class PointerEventLoop(
        private val pressedState: MutableState<Boolean>,
        private val draggingState: MutableState<Boolean>,
        private val hoverState: MutableState<Boolean>,
        private val pendingState: MutableState<Boolean>
    ) {
        // A secondary-button press while the menu is open resets all states and ends the loop.
        suspend fun AwaitPointerEventScope.awaitEvents() {
            while (true) {
                // Events are read in the Initial pass and never consumed, so other pointer
                // handlers still get them.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                if (event.buttons.isSecondaryPressed && isMenuOpen(pressedState)) {
                    pressedState.value = false
                    draggingState.value = false
                    setDeleteVisible(hoverState, false)
                    setFavoriteVisible(pendingState, false)
                    return
                }
            }
        }
    }
}
