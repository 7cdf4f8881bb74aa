/*
 * A focus listener that copies whether the element is focused into a shared Boolean state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusedStateLambda(
    private val focusedState: androidx.compose.runtime.MutableState<Boolean>,
) : Function1<FocusState, Unit> {
    override fun invoke(state: FocusState) {
        focusedState.value = state.isFocused
        state.isFocused
    }
}
