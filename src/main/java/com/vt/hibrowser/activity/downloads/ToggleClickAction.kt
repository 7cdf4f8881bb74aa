package com.vt.hibrowser.activity.downloads

import androidx.compose.runtime.MutableState

/** Toggles the checked state:
 *  - if checked, runs onActive() and sets checkedState.value = false
 *  - otherwise runs onInactive() and sets checkedState.value = true
 */
internal class ToggleClickAction(
    private val onActive: () -> Unit,
    private val onInactive: () -> Unit,
    private val checkedState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The callback runs before the state flips, so it still sees the old value.
        val current = checkedState.value
        if (current) {
            onActive()
            checkedState.value = false
        } else {
            onInactive()
            checkedState.value = true
        }
    }
}
