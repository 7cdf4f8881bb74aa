/*
 * Watches pointer events in the Initial pass, before child elements see them. On the first event
 * with the secondary button pressed, it calls onSecondaryPress once and then returns.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun PointerInputScope.SecondaryPressDetector3(onSecondaryPress: () -> Unit) {
    awaitPointerEventScope {
        var active = false
        while (!active) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.buttons.isSecondaryPressed) {
                onSecondaryPress()
                active = true
            }
        }
    }
}
