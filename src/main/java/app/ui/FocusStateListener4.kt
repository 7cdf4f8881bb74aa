/*
 * Mirrors the isFocused flag of every focus change into the given Compose state, so readers
 * recompose when focus moves.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class FocusStateListener4(private val focusedState: MutableState<Boolean>) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        val isFocused = focusState.isFocused
        focusedState.value = isFocused
    }
}
