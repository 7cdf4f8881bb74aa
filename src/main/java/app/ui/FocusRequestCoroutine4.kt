/*
 * Requests focus on the first requester when preferFirst is true and on the second otherwise,
 * discarding any exception the request throws.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

private class FocusRequestCoroutine4(
    private val preferFirst: Boolean,
    private val firstRequester: FocusRequester,
    private val secondRequester: FocusRequester
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            if (preferFirst) firstRequester.requestFocus() else secondRequester.requestFocus()
        } catch (_: Exception) {
        }
    }
}
