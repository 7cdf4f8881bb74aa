/*
 * Moves focus to the given requester when the down arrow is pressed, and reports the event as
 * consumed; any other key or event type is not handled.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class DownArrowFocusHandler(
    private val requester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Only KeyDown matches, so the KeyUp from the same press returns false and is not consumed
        // here.
        return if (keyEvent.key == Key.DirectionDown && keyEvent.type == KeyEventType.KeyDown) {
            requester.requestFocus()
            true
        } else {
            false
        }
    }
}
