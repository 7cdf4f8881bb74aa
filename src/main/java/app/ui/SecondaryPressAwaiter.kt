package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.isSecondaryPressed

class SecondaryPressAwaiter(private val onSecondaryPress: () -> kotlin.Unit) {
    suspend fun AwaitPointerEventScope.await() {
        while (true) {
            // The Initial pass reaches this handler before descendants see the event in the Main
            // pass, so the press is caught even if a child consumes it.
            val pointerEvent = awaitPointerEvent(PointerEventPass.Initial)
            if (pointerEvent.buttons.isSecondaryPressed) {
                onSecondaryPress()
                // Stops after the first secondary press, so the callback fires at most once per
                // call; a later press needs a new await.
                return
            }
        }
    }
}
