package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

/**
 * Function that forwards KEYCODE_BACK events to the provided back action while returning true to
 * consume the event.
 */
internal class BackKeyHandler4(
    private val onBack: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Any Back event type matches, so both key down and key up call onBack and are consumed.
        return if (keyEvent.key == Key.Back) {
            onBack()
            true
        } else {
            false
        }
    }
}
