/*
 * On each focus change, writes the result of FocusStateChecker.check into the focusedState of the
 * shared ChannelListFocusState.
 */
package app.ui

import androidx.compose.ui.focus.FocusState

class FocusStateListener5(private val focus: ChannelListFocusState) :
    (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focus.focusedState.value = FocusStateChecker.check(focusState, "it")
    }

}
