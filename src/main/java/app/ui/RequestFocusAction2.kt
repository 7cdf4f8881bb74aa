/*
 * Requests focus on the list's third requester, so the list needs at least three entries.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

private class RequestFocusAction2(private val focusRequesters: List<FocusRequester>) : () -> Unit {
    override fun invoke() {
        focusRequesters[2].requestFocus()
    }
}
