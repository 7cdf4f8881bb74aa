/*
 * Handles key-down events for a screen. Every key-down leaves hasFocus true, Back also runs the
 * back callback, and the result tells Compose whether the event is consumed. Key-up and other
 * event types are never consumed and leave focus unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class KeyNavigationHandler(
    private val hasFocus: MutableState<Boolean>,
    private val onBack: () -> Unit,
    private val pullToRefreshEnabled: Boolean
) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == KeyEventType.KeyDown) {
            return when (keyEvent.key) {
                Key.Back -> {
                    hasFocus.value = true
                    onBack()
                    true
                }
                Key.DirectionUp, Key.DirectionDown -> {
                    if (!unwrapBoolean(hasFocus)) {
                        hasFocus.value = true
                    }
                    // Up and down are consumed only when pull-to-refresh is off and are left
                    // unconsumed when it is on.
                    !pullToRefreshEnabled
                }
                Key.DirectionLeft, Key.DirectionRight -> {
                    if (!unwrapBoolean(hasFocus)) {
                        hasFocus.value = true
                    }
                    // Left and right are always consumed.
                    true
                }
                else -> {
                    if (!unwrapBoolean(hasFocus)) {
                        hasFocus.value = true
                    }
                    // Any other key sets focus but is left unconsumed.
                    false
                }
            }
        }
        return false
    }
}
