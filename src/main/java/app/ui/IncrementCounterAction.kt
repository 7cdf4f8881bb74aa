/*
 * Adds one to an integer Compose state each time it is invoked.
 */
package app.ui

import androidx.compose.runtime.MutableState

class IncrementCounterAction(private val state: MutableState<Int>) : () -> Unit {
    override fun invoke() { state.value = state.value + 1 }
}
