/*
 * Clears whichever dialog is showing by setting the shared dialog state back to NoDialog when
 * invoked.
 */
package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState

internal class ResetDialogAction(
    private val dialogState: MutableState<DialogState>
) {
    /*
     * Resets dialog state to NoDialog.
     */
    operator fun invoke() {
        dialogState.value = DialogState.NoDialog
    }
}
