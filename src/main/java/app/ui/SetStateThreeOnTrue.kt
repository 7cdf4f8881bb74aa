/*
 * Boolean callback that sets state to 3 when passed true and leaves it untouched on false.
 */
package app.ui

import androidx.compose.runtime.MutableState

class SetStateThreeOnTrue(val state: MutableState<Int>) : (Boolean) -> Unit {
    override fun invoke(invoked: Boolean) {
        if (invoked) {
            state.value = 3
            return
        }
    }
}
