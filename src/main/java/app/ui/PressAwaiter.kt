/*
 * Reads pointer events in the initial pass, before descendants see them, until one arrives with
 * the secondary button held, then calls the callback once and returns.
 */
package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun AwaitPointerEventScope.PressAwaiter(onSecondaryPress: () -> Unit) {
    while (true) {
        val event = this.awaitPointerEvent(pass = PointerEventPass.Initial)
        if (event.buttons.isSecondaryPressed) {
            onSecondaryPress()
            return
        }
    }
}
