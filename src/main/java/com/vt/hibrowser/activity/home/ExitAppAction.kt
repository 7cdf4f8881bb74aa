/*
 * Exit handler that hides the dialog, broadcasts an exit intent within this app, switches
 * incognito off if it was on, then finishes the activity.
 */
package com.vt.hibrowser.activity.home

import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.ui.AppStrings
import com.vt.hibrowser.TVBro

// Exit app
internal class ExitAppAction(
    private val state: MutableState<DialogState>,
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        state.value = DialogState.NoDialog
        // setPackage limits delivery of the exit broadcast to receivers in this same app package.
        activity.sendBroadcast(
            Intent("com.odinNextGen.ACTION_EXIT").setPackage(
                activity.applicationContext.packageName
            )
        )
        if (TVBro.instance.session().incognitoMode == true) {
            Toast.makeText(
                activity,
                activity.getString(AppStrings.incognito_tabs_will_close),
                Toast.LENGTH_SHORT
            ).show()
            // The session flag is cleared before toggleIncognito(true), so the session already
            // reads normal mode when the toggle runs.
            TVBro.instance.session().incognitoMode = false
            activity.toggleIncognito(true)
        }
        // Reset before finish, so later reads of HomeActivity.startupHandled see it unset.
        HomeActivity.startupHandled = false
        activity.finish()
    }
}
