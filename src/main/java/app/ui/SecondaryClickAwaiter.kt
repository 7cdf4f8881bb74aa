/*
 * Reads pointer events in the Initial pass until one shows the secondary button held, then calls
 * the callback once and returns.
 */
package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun AwaitPointerEventScope.awaitSecondaryClick(
        onSecondaryPress: () -> Unit
    ) {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (event.buttons.isSecondaryPressed) {
            onSecondaryPress()
            break
        }
    }
}
