/*
 * Waits 100 ms and then requests focus, but only when horizontal keys are enabled and focus is
 * wanted; after a request it reports the request finished.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun focusRequestEffect(
    horizontalKeyEnabled: Boolean,
    focus: Boolean,
    focusRequester: FocusRequester,
    onFocusRequestFinished: () -> Unit
) {
    if (!horizontalKeyEnabled) return
    if (!focus) return
    delay(100L)
    // A request that throws is caught, so the finished callback still runs.
    try {
        focusRequester.requestFocus()
    } catch (e: Exception) {
        e.message
    }
    onFocusRequestFinished()
}
