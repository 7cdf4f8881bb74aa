/*
 * Calls onSecondaryPress for every pointer event, read in the Initial pass, in which the secondary
 * button is held, and loops until cancelled.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun PointerInputScope.detectSecondaryPress(
    onSecondaryPress: () -> Unit
) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val buttons = event.buttons.isSecondaryPressed
            if (buttons) {
                onSecondaryPress()
            }
        }
    }
}
