/*
 * Stores each passed Int into the wrapped MutableState, for use as a callback.
 */
package app.ui

import androidx.compose.runtime.MutableState

class IntStateSetter2(private val state: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        state.value = value
    }
}
