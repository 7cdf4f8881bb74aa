/*
 * Clears the given Boolean state by setting it to false when invoked.
 */
package app.ui

import androidx.compose.runtime.MutableState

class FlagResetAction(private val state: MutableState<Boolean>) {
    operator fun invoke() { state.value = false }
}
