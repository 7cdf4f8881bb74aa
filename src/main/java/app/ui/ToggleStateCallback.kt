/*
 * A checked-change callback that writes the new value to checkedState before passing it to
 * onChecked, so the state is already updated when onChecked runs.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ToggleStateCallback(
    private val onChecked: (Boolean) -> Unit,
    private val checkedState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        checkedState.value = isChecked
        onChecked(isChecked)
    }
}
