/*
 * Moves focus to the second requester; a list with fewer than two entries throws
 * IndexOutOfBoundsException.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

internal class FocusSecondItem(private val focusRequesters: List<FocusRequester>) : () -> Unit {
    override fun invoke() {
        val requester = focusRequesters[1]
        requester.requestFocus()
    }
}
