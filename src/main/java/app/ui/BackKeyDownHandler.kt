/*
 * Key handler that runs onBack for the Back key only on key-down and reports whether it consumed
 * the event.
 */
package app.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class BackKeyDownHandler(
    private val onBack: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-up events and other keys return false, so they pass on unconsumed.
        return if (keyEvent.key == Key.Back && keyEvent.type == KeyEventType.KeyDown) {
            onBack()
            true
        } else {
            false
        }
    }
}
