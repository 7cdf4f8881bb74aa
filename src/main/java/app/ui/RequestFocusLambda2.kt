/*
 * Wraps a FocusRequester as a callback that requests focus when invoked.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

internal class RequestFocusLambda2(
    private val focusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        focusRequester.requestFocus()
    }
}
