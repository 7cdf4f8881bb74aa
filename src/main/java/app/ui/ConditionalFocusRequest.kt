package app.ui

import androidx.compose.ui.focus.FocusRequester

/** When all three flags hold, focuses [requester] unless already focused, then calls [onFail]. */
suspend fun ConditionalFocusRequest(
    enabled: Boolean,
    ready: Boolean,
    shouldFocus: Boolean,
    hasFocus: Boolean,
    requester: FocusRequester,
    onFail: () -> Unit
) {
    if (!enabled || !ready || !shouldFocus) return
    // Skips the request when already focused; a throwing request is swallowed.
    if (!hasFocus) {
        try {
            requester.requestFocus()
        } catch (e: Exception) {
        }
    }
    // Runs whenever all three flags hold, whatever the focus request did.
    onFail()
}
