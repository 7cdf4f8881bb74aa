package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * A helper class that writes whether a [FocusState] is focused into a [MutableState] of [Boolean].
 *
 * @param focusedState The [MutableState] of [Boolean] to write to.
 */
class FocusStateSetter2(
    private val focusedState: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // Stores only isFocused, so a focused child with hasFocus true still writes false.
        focusedState.value = focusState.isFocused
    }
}
