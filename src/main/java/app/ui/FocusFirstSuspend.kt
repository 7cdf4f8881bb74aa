package app.ui

import androidx.compose.ui.focus.FocusRequester
import app.ui.dg

class FocusFirstSuspend(private val focusRequesters: List<FocusRequester>) : suspend (dg) -> Unit {
    override suspend fun invoke(scope: dg) {
        // Only the first requester is focused; an empty list throws IndexOutOfBoundsException.
        focusRequesters[0].requestFocus()
    }
}
