/*
 * Focuses requesters[2]; a list shorter than three throws when invoked.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

private class FocusThirdRequester(val requesters: List<FocusRequester>) : () -> Unit {
    override fun invoke() {
        requesters[2].requestFocus()
    }
}
