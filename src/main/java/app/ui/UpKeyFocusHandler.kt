/*
 * Handles the Up arrow on key-down only: it asks the given requester for focus and returns true to
 * consume the event, while key-up and any other key return false.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class UpKeyFocusHandler(val focusRequester: FocusRequester) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if ((event.key == Key.DirectionUp) && (event.type == KeyEventType.KeyDown)) {
            focusRequester.requestFocus()
            true
        } else false
    }
}
