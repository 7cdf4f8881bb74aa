package app.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the new value in the state and then passes it on to the callback.
 */
class SwitchToggleCallback(
    private val onChange: (Boolean) -> Unit,
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        // The state is written before onChange runs, so the callback sees the value already
        // stored.
        state.value = newValue
        onChange(newValue)
    }
}
