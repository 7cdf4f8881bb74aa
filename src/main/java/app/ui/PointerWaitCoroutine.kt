/*
 * Waits for a pointer event with the secondary button pressed, calls the callback once, then
 * returns.
 */
package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun PointerInputScope.pointerWaitCoroutine(onSecondaryPress: () -> Unit) {
    awaitPointerEventScope {
        secondaryPressCoroutine(onSecondaryPress)
    }
}

private suspend fun AwaitPointerEventScope.secondaryPressCoroutine(onSecondaryPress: () -> Unit) {
    while (true) {
        // The Initial pass sees events before child elements do; events are not consumed, and any
        // other event is skipped.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (event.buttons.isSecondaryPressed) {
            onSecondaryPress()
            return
        }
    }
}
