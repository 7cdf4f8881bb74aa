package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.isSecondaryPressed

/**
 * Reads pointer events in the [PointerEventPass.Initial] pass until one has the
 * secondary button pressed, then invokes [onSecondaryPress].
 */
suspend fun AwaitPointerEventScope.AwaitSecondaryPress(
    onSecondaryPress: () -> Unit,
) {
    while (true) {
        // The Initial pass delivers the event to this node before its descendants see it.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        // Events without the secondary button are skipped; the loop ends after one callback.
        when { event.buttons.isSecondaryPressed -> { onSecondaryPress(); break } }
    }
}
