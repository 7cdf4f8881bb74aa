package app.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

/** Calls [onSecondaryPress] for every pointer event, seen in the initial pass, while the [secondary button][isSecondaryPressed] is pressed. */
suspend fun PointerInputScope.awaitSecondaryPress(onSecondaryPress: () -> Unit) =
    awaitPointerEventScope {
        // The loop never ends by itself; it stops only when the coroutine is cancelled.
        while (true) {
            // The Initial pass sees events before children; nothing is consumed here.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.buttons.isSecondaryPressed) {
                onSecondaryPress()
            }
        }
    }
