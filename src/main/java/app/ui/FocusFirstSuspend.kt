/*
 * Suspend block that moves focus to the first requester in the list, so an empty list throws.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class FocusFirstSuspend(private val focusRequesters: List<FocusRequester>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        focusRequesters[0].requestFocus()
    }
}
