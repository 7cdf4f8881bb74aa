/*
 * Callback that writes each received Boolean into the wrapped Compose state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class BooleanStateSetter5(private val state: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}
