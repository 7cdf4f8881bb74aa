/*
 * Collects Boolean emissions and, for each true value, waits 50 ms and then requests focus,
 * swallowing any exception; false values are ignored.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private class DelayedFocusCollector(private val focusRequester: FocusRequester) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            try {
                delay(50)
                focusRequester.requestFocus()
            } catch (_: Exception) {
            }
        }
    }
}
