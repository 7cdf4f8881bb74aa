package app.ui

import androidx.compose.ui.focus.FocusState

/**
 * Reads whether a focus state is focused. The name argument only names the parameter the state
 * came from.
 */
object FocusStateChecker {
    fun isFocused(state: FocusState, name: String): Boolean = state.isFocused

    fun check(state: FocusState, name: String): Boolean = state.isFocused
}
