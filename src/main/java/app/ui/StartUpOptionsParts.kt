package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

/** Moves focus to the start-up option at [initialIndex]; an index outside the list focuses nothing. */
fun focusInitialItem(focusRequesters: List<FocusRequester>, initialIndex: Int) {
    try {
        focusRequesters.getOrNull(initialIndex)?.requestFocus()
    } catch (e: IllegalStateException) {
        // The row is not attached yet.
    }
}

/** Records [index] in [state] when its row gains focus. */
class SetIntStateOnFocus(private val index: Int, private val state: MutableState<Int>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) state.value = index
    }
}
