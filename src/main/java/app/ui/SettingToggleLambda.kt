package app.ui

import androidx.compose.runtime.MutableState

// Stores the new checked value and reports the item with its toggle flag inverted.
internal class SettingToggleLambda(
    private val item: MenuItem2,
    private val onChange: (MenuItem2) -> Unit,
    private val checkedState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // State is updated before onChange runs, so a callback that reads it sees the new value.
        checkedState.value = checked
        onChange(item.copy(isToggledOn = !checked))
    }
}
