/*
 * Moves focus to the fourth requester; a list with fewer than four entries throws
 * IndexOutOfBoundsException.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

internal class FocusFourthItem(private val focusRequesters: List<FocusRequester>) : () -> Unit {
    override fun invoke() {
        val fourth = focusRequesters[3]
        fourth.requestFocus()
    }
}
