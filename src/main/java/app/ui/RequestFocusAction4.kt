/*
 * A no-argument callback that gives focus to its requester when invoked.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

class RequestFocusAction4(private val focusRequester: FocusRequester) : () -> Unit {
    override fun invoke() {
        focusRequester.requestFocus()
    }
}
