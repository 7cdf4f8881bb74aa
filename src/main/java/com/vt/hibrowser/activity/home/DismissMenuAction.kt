/*
 * Invoked as a plain function; hides whatever dialog or menu the shared state currently holds.
 */
package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState

// Dialog button actions
internal class DismissMenuAction(
    private val state: MutableState<DialogState>
) : () -> Unit {
    override fun invoke() {
        state.value = DialogState.NoDialog
    }
}
