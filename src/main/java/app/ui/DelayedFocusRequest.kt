/*
 * Coroutine body that, unless skipFocus is set, waits 150 ms and then asks the given focus
 * requester to take focus.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFocusRequest(
    private val skipFocus: Boolean,
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!skipFocus) {
            delay(150L)
            focusRequester.requestFocus()
        }
    }
}
