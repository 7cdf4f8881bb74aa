package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine task that requests focus for a named route.
 * Requests focus through the matching FocusRequester first, then stores
 * the route name in the state. Failures are swallowed.
 */
class FocusRequestCoroutine(
    private val label: String,
    private val requester: FocusRequester,
    private val requesters: Map<String, FocusRequester>,
    private val state: MutableState<String>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // If the focus request throws, the state keeps its previous route.
            requestRouteFocus(label, requester, requesters)
            state.value = label
        } catch (e: Exception) {
            // The exception is dropped; only its message is read.
            e.message
        }
    }
}
