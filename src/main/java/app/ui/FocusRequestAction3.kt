/*
 * Click callback that runs onClick, requests focus, and then updates two state holders through
 * setPressed and setSelected.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class FocusRequestAction3(
    private val onClick: () -> Unit,
    private val focusRequester: FocusRequester,
    private val dialogVisible: MutableState<Boolean>,
    private val keyboardVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onClick()
        try {
            focusRequester.requestFocus()
        } catch (e: IllegalStateException) {
            // An IllegalStateException from requestFocus is caught, so the two state updates below
            // still run.
            e.message
        }
        setPressed(dialogVisible, false)
        setSelected(keyboardVisible, true)
    }
}
