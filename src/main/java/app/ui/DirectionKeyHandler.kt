/*
 * Key handler for a menu item that reacts only to key-down events on Up and Left; every other
 * event returns false.
 */
package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DirectionKeyHandler(private val owner: MenuItem2, private val expected: String, private val onPrevious: Function1<String, Unit>) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Up is consumed only when the item's title equals the expected title.
        return if (keyEvent.key == Key.DirectionUp && keyEvent.type == KeyEventType.KeyDown) {
            owner.title == expected
        } else if (keyEvent.key == Key.DirectionLeft && keyEvent.type == KeyEventType.KeyDown) {
            // Left reports the current title to the callback but returns false, so the event still
            // propagates.
            onPrevious(owner.title)
            false
        } else {
            false
        }
    }
}
