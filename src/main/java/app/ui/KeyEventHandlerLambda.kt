package app.ui

import androidx.compose.ui.input.key.KeyEvent

/**
 * Passes the Compose [KeyEvent] and [action]
 * to [IptvViewModel.onKeyEvent].
 */
class KeyEventHandlerLambda(
    private val handler: IptvViewModel,
    private val action: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Compose treats true as consumed; onKeyEvent alone makes that decision.
        return handler.onKeyEvent(event, action)
    }
}
