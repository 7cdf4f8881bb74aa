/*
 * Closes the like-app dialog by resetting the dialog state to NoDialog and recording it as shown.
 */
package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState
import app.ui.SettingsPreferences

class LikeAppDismissAction(
    private val stateHolder: MutableState<DialogState>
) : () -> Unit {
    override fun invoke() {
        stateHolder.value = DialogState.NoDialog
        SettingsPreferences.markLikeAppDialogShown()
    }
}
