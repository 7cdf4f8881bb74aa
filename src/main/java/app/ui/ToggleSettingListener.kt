package app.ui

import androidx.compose.runtime.MutableState

// Stores the new checked value, then forwards it to the callback.
internal class ToggleSettingListener(
    private val onToggle: (Boolean) -> Unit,
    val checkedState: MutableState<Boolean>
) : (Boolean) -> Unit {
    /**
     * State is written before the callback, so the callback already sees the new value.
     */
    override fun invoke(newState: Boolean) {
        this.checkedState.value = newState
        this.onToggle(newState)
    }
}
