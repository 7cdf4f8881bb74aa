package app.ui

import androidx.compose.ui.focus.FocusRequester
import app.ui.dg

/**
 * Suspend form of requestFocus for places that expect a coroutine block; scope is never read.
 */
class RequestFocusSuspend(private val focusRequester: FocusRequester) : suspend (dg) -> Unit {
    override suspend fun invoke(scope: dg) {
        focusRequester.requestFocus()
    }
}
