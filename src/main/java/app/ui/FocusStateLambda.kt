/*
 * Focus callback that copies the focused flag into a MutableState, so readers of that state
 * recompose when focus changes.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class FocusStateLambda(private val focusedState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        focusedState.value = state.isFocused
    }
}
