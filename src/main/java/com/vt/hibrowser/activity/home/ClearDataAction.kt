package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState
import app.ui.SettingsPreferences

// Closes the dialog, records the preference and opens the survey dialog
internal class ClearDataAction(
    private val state: MutableState<DialogState>
) : () -> Unit {
    /**
     * Records the like-app prompt as shown, then replaces the dialog with a new SurveyDialog.
     */
    override fun invoke() {
        state.value = DialogState.NoDialog
        SettingsPreferences.markLikeAppDialogShown()
        state.value = DialogState.SurveyDialog()
    }
}
