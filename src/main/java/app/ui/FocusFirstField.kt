package app.ui

import androidx.compose.ui.focus.FocusRequester

/**
 * Suspend function to focus the field registered under the key "5".
 */
suspend fun FocusFirstField(focusRequesters: Map<String, FocusRequester>) {
    // If there is no "5" entry, the lookup is null and focus stays unchanged.
    focusRequesters["5"]?.requestFocus()
}
