package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun AwaitPointerEventScope.SecondaryPressAwaiter(onSecondaryPress: () -> Unit) {
    while (true) {
        // The Initial pass sees the event before children, so the press is caught even if a child
        // consumes it.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (event.buttons.isSecondaryPressed) {
            onSecondaryPress()
            // Returns after the first press, so the callback fires at most once per call.
            return
        }
    }
}
