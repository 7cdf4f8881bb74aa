/*
 * Watches pointer input and runs the action once, on the first event with the secondary button
 * held, then stops watching.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

internal class SecondaryPressWatcher(
    private val action: () -> Unit,
) {
    suspend fun PointerInputScope.watch() {
        awaitPointerEventScope {
            while (true) {
                // The Initial pass sees each event before child handlers do.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                if (event.buttons.isSecondaryPressed) {
                    action()
                    break
                }
            }
        }
    }
}
