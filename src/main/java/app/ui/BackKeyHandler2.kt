package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

/**
 * Handles the back key event for a Composable.
 *
 * @param onBackPressed A lambda function to be invoked when the back key is pressed.
 */
class BackKeyHandler2(
    private val onBackPressed: () -> Unit
) : (KeyEvent) -> Boolean {
    /**
     * Returns true only for Key.Back, consuming the event; any other key returns false so it keeps
     * propagating.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.key == Key.Back) {
            onBackPressed()
            return true
        }
        return false
    }
}
