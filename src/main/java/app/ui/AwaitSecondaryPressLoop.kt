package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun AwaitPointerEventScope.awaitSecondaryPress(onSecondaryPress: () -> Unit) {
    // Watches every pointer event before children see it, for as long as the scope lives
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        // Fires on every event while the button is held, moves included. Events are not consumed.
        if (event.buttons.isSecondaryPressed) {
            onSecondaryPress()
        }
    }
}
