/*
 * Requests focus on the second requester in the list, so fewer than two entries throws.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

class RequestSecondFocusLambda(private val focusRequesters: ArrayList<FocusRequester>) : () -> Unit {
    override fun invoke() {
        focusRequesters[1].requestFocus()
    }
}
