/*
 * Sets the selected index to 1 when called with true; false leaves the selection unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableState

class SelectFirstOnTrue(
    private val selectedIndexState: MutableState<Int>
) : (Boolean) -> Unit {
    override fun invoke(hasChannels: Boolean) {
        if (hasChannels) {
            selectedIndexState.value = 1
        }
    }
}
