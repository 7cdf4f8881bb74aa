/*
 * Key handler that, on an Enter key-down, requests focus for the given FocusRequester and returns
 * true to consume the event. Any other key, and the Enter key-up, returns false and leaves the
 * event to other handlers.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Moves focus to the requester when Enter is pressed
class EnterKeyFocusHandler(@JvmField val focusRequester: FocusRequester) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return if (keyEvent.key == Key.Enter && keyEvent.type == KeyEventType.KeyDown) {
            focusRequester.requestFocus()
            true
        } else {
            false
        }
    }
}
