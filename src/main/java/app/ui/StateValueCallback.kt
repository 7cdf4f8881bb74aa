package app.ui

import androidx.compose.runtime.MutableState

// Adaptador que pasa el valor actual del estado a la lambda
class StateValueCallback(
    private val onChange: (String) -> Unit,
    private val state: MutableState<String>
) : () -> Unit {
    /**
     * The state is read when invoked, so the latest value is passed.
     */
    override fun invoke() {
        onChange(state.value)
    }
}
