/*
 * Writes each received Int into the MutableState, so Compose readers recompose.
 */
package app.ui

import androidx.compose.runtime.MutableState

class IntStateSetter(private val state: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        state.value = value
    }
}
