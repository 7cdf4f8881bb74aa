/*
 * Handles the Back key on key-down only: it calls onBack and returns true to consume the event,
 * while key-up and any other key return false.
 */
package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class BackKeyHandler3(val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if ((event.key == Key.Back) && (event.type == KeyEventType.KeyDown)) {
            onBack()
            true
        } else false
    }
}
