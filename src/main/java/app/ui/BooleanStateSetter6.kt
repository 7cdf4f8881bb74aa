/*
 * Writes each passed Boolean into the shared state only when enabled is true; otherwise calls do
 * nothing.
 */
package app.ui

import androidx.compose.runtime.MutableState

class BooleanStateSetter6(
    private val selected: MutableState<Boolean>,
    private val enabled: Boolean
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (enabled) {
            selected.value = it
        }
    }
}
