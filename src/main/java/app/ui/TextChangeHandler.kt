package app.ui

import androidx.compose.runtime.MutableState

/** Writes each new value into the given state. */
class TextChangeHandler(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        state.value = text
    }
}
