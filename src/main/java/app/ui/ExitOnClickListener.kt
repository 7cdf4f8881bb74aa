package app.ui

import android.content.DialogInterface

import app.ui.ViewUtils.findActivity
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView

// Flags the app to restart after the process exits, then finishes the hosting activity.
internal class ExitOnClickListener(
    private val settingsView: MainSettingsView
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Both flags are set before finish(), so they are already in place while the activity
        // finishes.
        TVBro.instance.config.setNeedToExitProcessAfterMainActivityFinish(true)
        TVBro.instance.config.setNeedRestartMainActivityAfterExitingProcess(true)
        // Throws NullPointerException if no activity is found for the view.
        findActivity(settingsView)!!.finish()
    }
}
