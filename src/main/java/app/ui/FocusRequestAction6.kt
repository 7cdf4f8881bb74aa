/*
 * Wraps a focus request on the given requester as a no-argument callback.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

class FocusRequestAction6(val focusRequester: FocusRequester) : Function0<Unit> {

    override fun invoke() {
        focusRequester.requestFocus()
    }
}
