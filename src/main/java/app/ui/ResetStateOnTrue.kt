/*
 * Sets the Int state to 0 when called with true; false changes nothing.
 */
package app.ui

import androidx.compose.runtime.MutableState

private class ResetStateOnTrue(val state: MutableState<Int>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            state.value = 0
        }
    }
}
