/*
 * Asks the FocusRequester for focus and swallows any exception, so a failed request never reaches
 * the caller.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

class FocusRequestAction(private val focusRequester: FocusRequester) {
    operator fun invoke() {
        try {
            focusRequester.requestFocus()
        } catch (e: IllegalStateException) {
            // Ignore - focusRequester may not be attached yet
            e.message
        } catch (_: Exception) { }
    }
}
