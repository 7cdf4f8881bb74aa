/*
 * Turns key-down events into focus moves. Each arrow key calls moveFocus with the focus order, the
 * requesters, the focused-key state and a direction word, and Back calls onBack. All five of these
 * keys return true to consume the event.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DirectionKeyHandler3(
    private val onBack: () -> Unit,
    private val focusOrder: List<String>,
    private val focusRequesters: Map<String, FocusRequester>,
    private val focusedKey: MutableState<String>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Any other event type, such as key-up, is left unconsumed.
        if (keyEvent.type != KeyEventType.KeyDown) return false
        return when (keyEvent.key) {
            Key.DirectionUp -> { moveFocus(focusOrder, focusRequesters, focusedKey, "up"); true }
            Key.DirectionDown -> { moveFocus(focusOrder, focusRequesters, focusedKey, "down"); true }
            Key.DirectionLeft -> { moveFocus(focusOrder, focusRequesters, focusedKey, "left"); true }
            Key.DirectionRight -> { moveFocus(focusOrder, focusRequesters, focusedKey, "right"); true }
            Key.Back -> { onBack(); true }
            else -> false
        }
    }
}
