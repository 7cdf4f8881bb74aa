/*
 * Passes menuOpen and false to setMenuOpen, then runs onDismiss, so the state update always comes
 * before the callback.
 */
package app.ui

import androidx.compose.runtime.MutableState

class DismissAndInvokeAction(
    private val onDismiss: () -> Unit,
    private val menuOpen: MutableState<Boolean>
) : Function0<kotlin.Unit> {

    override fun invoke() {
        setMenuOpen(menuOpen, false)
        onDismiss()
    }
}
