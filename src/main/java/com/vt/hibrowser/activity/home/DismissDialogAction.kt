package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState

internal class DismissDialogAction(
    private val dialogState: MutableState<DialogState>
) {
    /*
     * Dismisses any currently visible dialog by resetting dialog state to NoDialog.
     */
    operator fun invoke() {
        // Any dialog, whether visible or not, is replaced by NoDialog.
        dialogState.value = DialogState.NoDialog
    }
}
