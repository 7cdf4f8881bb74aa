/*
 * A function object that writes each string it receives into the held text state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class TabTextStateSetter(
    private val textState: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        textState.value = text
    }
}
