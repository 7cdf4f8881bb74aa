/*
 * A focus listener that writes a fixed text into a String state when focus is gained; losing focus
 * changes nothing.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusedTextSetter(
    private val textState: MutableState<String>,
    private val text: String,
) : Function1<FocusState, Unit> {

    override fun invoke(state: FocusState) {
        if (state.isFocused) {
            textState.value = text
        }
    }
}
