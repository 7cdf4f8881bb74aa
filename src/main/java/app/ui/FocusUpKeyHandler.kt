/*
 * Handles key events by sending focus to the host's focus requester when Up is pressed, and leaves
 * every other key unhandled.
 */
package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

class FocusUpKeyHandler(private val host: ChannelListFocusState) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is matched, so the KeyUp that follows returns false.
        if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
            host.focusRequester.requestFocus()
            return true
        }
        return false
    }
}
