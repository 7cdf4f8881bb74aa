/*
 * Setter function that writes each Int it is given into the held MutableState.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateSetterLambda(private val mutableState: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(newValue: Int) {
        mutableState.value = newValue
    }
}
