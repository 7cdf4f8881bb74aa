package app.ui

import androidx.compose.runtime.MutableState

/*
 * Accessors of a composable's remembered Boolean states (`var x by remember { mutableStateOf(..) }`),
 * for the lambdas that read and write them from outside the composable.
 */

internal fun setFocused(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setSelected(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setPressed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun unwrapBoolean(state: MutableState<Boolean>): Boolean = state.value

internal fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value
