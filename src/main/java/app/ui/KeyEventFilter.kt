/*
 * Adapts a key handler: it rebuilds a KeyEvent from the incoming event's native event and returns
 * the handler's result unchanged.
 */
package app.ui

import androidx.compose.ui.input.key.KeyEvent

class KeyEventFilter(
    private val keyHandler: (KeyEvent) -> Boolean
) : (KeyEvent) -> Boolean {
    override operator fun invoke(event: KeyEvent): Boolean {
        val nativeKeyEvent = event.nativeKeyEvent
        return keyHandler(KeyEvent(nativeKeyEvent))
    }
}
