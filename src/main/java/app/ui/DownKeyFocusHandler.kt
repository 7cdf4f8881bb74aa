/*
 * Consumes a Down key-down event when enabled and moves focus to the given requester.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DownKeyFocusHandler(private val enabled: Boolean, private val focusRequester: FocusRequester?) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val handled = enabled && keyEvent.key == androidx.compose.ui.input.key.Key.DirectionDown && keyEvent.type == KeyEventType.KeyDown
        // With a null requester the event is still reported as handled, so it is consumed without
        // any focus change.
        if (handled && focusRequester != null) {
            focusRequester.requestFocus()
        }
        return handled
    }
}
