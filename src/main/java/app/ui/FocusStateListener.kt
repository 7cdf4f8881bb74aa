package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * Stores the focus flag of each [FocusState] change in [isFocused].
 */
class FocusStateListener(
    private val isFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // Every focus change overwrites the flag, so it mirrors the latest FocusState.
        val b = FocusStateChecker.isFocused(focusState, "focusState")
        isFocused.value = b
    }
}
