/*
 * Suspends until a pointer event shows the secondary button pressed, calls onSecondaryPress once,
 * then returns; all other events are ignored.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun PointerInputScope.awaitSecondaryPress(onSecondaryPress: () -> Unit) {
    awaitPointerEventScope {
        while (true) {
            // The Initial pass sees each event before child elements handle it.
            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
            if (event.buttons.isSecondaryPressed) {
                onSecondaryPress()
                return@awaitPointerEventScope
            }
        }
    }
}
