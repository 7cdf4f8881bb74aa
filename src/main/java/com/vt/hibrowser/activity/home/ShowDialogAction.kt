/*
 * Shows the exit confirmation by setting the shared state to a new ExitDialog.
 */
package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState

internal class ShowDialogAction(
    private val state: MutableState<DialogState>
) : () -> Unit {
    override fun invoke() {
        state.value = DialogState.ExitDialog()
    }
}
