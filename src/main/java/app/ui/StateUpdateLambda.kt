/*
 * A function object that writes each value it receives into the MutableState.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateUpdateLambda(val state: MutableState<Any?>) : (Any?) -> Unit {

    override fun invoke(v: Any?) {
        state.value = v
    }
}
