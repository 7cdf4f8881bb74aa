/*
 * Dismiss action that clears any shown dialog by setting the state to NoDialog.
 */
package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState

internal class DismissDialogAction2(
    private val state: MutableState<DialogState>
) : () -> Unit {
    override fun invoke() {
        state.value = DialogState.NoDialog
    }
}
