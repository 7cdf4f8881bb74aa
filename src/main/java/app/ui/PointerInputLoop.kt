/*
 * Suspends pointer input until a secondary mouse button is pressed, then reports MouseRightClick
 * through onEvent once. Callers must loop to catch later clicks.
 */
package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

internal class PointerInputLoop(private val onEvent: (HistorySource) -> Unit) {
    internal suspend fun PointerInputScope.awaitSecondaryClicks() = awaitPointerEventScope {
        with(SecondaryClickAwaiter(onEvent)) { awaitSecondaryClick() }
    }

    /** Wait for the next secondary mouse click on the initial pass and report it. */
    internal class SecondaryClickAwaiter(private val onEvent: (HistorySource) -> Unit) {
        internal suspend fun AwaitPointerEventScope.awaitSecondaryClick() {
            while (true) {
                // The Initial pass sees events before child elements do. The event is not
                // consumed, so it still reaches them.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // Events without a secondary button press are skipped, and the loop keeps waiting.
                if (event.buttons.isSecondaryPressed) {
                    onEvent(HistorySource.MouseRightClick)
                    return
                }
            }
        }
    }
}
