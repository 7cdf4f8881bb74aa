/*
 * When focus is wanted and the history list is non-empty, this waits 100 ms and then requests
 * focus.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.model.HistoryItem
import kotlinx.coroutines.delay

suspend fun FocusRequestDelayLambda(
    shouldRequestFocus: Boolean,
    historyItems: List<HistoryItem>,
    focusRequester: FocusRequester
) {
    if (shouldRequestFocus && historyItems.isNotEmpty()) {
        delay(100)
        // An IllegalStateException from the requester is swallowed, so the caller's coroutine
        // keeps running.
        try {
            focusRequester.requestFocus()
        } catch (e: IllegalStateException) {
            // ignored
            e.message
        }
    }
}
