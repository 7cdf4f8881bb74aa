/*
 * Callback that hands the held text state and change listener to handleKeyInput with the "clear"
 * key.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ClearTextAction(private val onTextChange: (String) -> Unit, private val text: MutableState<String>) : () -> Unit {
    override fun invoke() {
        handleKeyInput(text, "clear", onTextChange)
    }
}
