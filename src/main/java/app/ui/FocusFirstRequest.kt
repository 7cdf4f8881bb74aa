/*
 * Requests focus for the first requester; an empty list throws.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

internal suspend inline fun focusFirstRequest(focusRequesters: List<FocusRequester>) {
  focusRequesters[0].requestFocus()
}
