/*
 * A focus-change listener that passes the new focus state on through setFocused and setSelected.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class FocusStateHandler(
    private val isFocusedState: MutableState<Boolean>,
    private val isSelectedState: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        val isFocused = focusState.isFocused

        // Gaining focus also calls setSelected with false, while losing focus leaves the selected
        // state alone.
        if (isFocused) {
            setFocused(isFocusedState, true)
            setSelected(isSelectedState, false)
        } else {
            setFocused(isFocusedState, false)
        }
    }
}
