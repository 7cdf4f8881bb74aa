/*
 * Key predicate that returns true only when the event's key is DirectionDown; the event type is
 * not checked.
 */
package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

object DirectionDownKeyPredicate : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean = event.key == Key.DirectionDown
}
