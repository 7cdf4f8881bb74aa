package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Mirrors the focus state into the given state holder; the id argument is not used.
internal class FocusChangedLambda(
    id: Int,
    private val focusedState: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        val focused = FocusStateChecker.isFocused(state, "focusState")
        // Written on every focus event, including events where focus did not change.
        focusedState.value = focused
        state.isFocused
    }
}
