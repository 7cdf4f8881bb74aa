/*
 * Forwards only key-down presses of the four arrow keys to the wrapped handler, whose result it
 * returns, and reports every other event, Back included, as not handled.
 */
package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DirectionKeyFilter(private val onKeyEvent: (KeyEvent) -> Boolean) {
    operator fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types are never consumed.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionUp, Key.DirectionDown, Key.DirectionLeft, Key.DirectionRight -> onKeyEvent(event)
            Key.Back -> false
            else -> false
        }
    }
}
