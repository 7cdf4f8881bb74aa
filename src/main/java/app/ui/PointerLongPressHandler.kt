package app.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

// Invokes the callback for every pointer event seen while the secondary button is pressed.
suspend fun PointerInputScope.PointerLongPressHandler(onSecondaryClick: () -> Unit) {
    awaitPointerEventScope {
        // Runs until the enclosing coroutine is cancelled.
        while (true) {
            // Initial pass sees events before children; nothing is consumed, so children still get
            // them.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.buttons.isSecondaryPressed) {
                onSecondaryClick()
            }
        }
    }
}
