/*
 * Click listener that ignores the clicked view and has the settings view open a fixed page.
 */
package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.dialogs.settings.VersionSettingsView

class VersionSettingsClickListener2(private val settingsView: VersionSettingsView) : View.OnClickListener {
    override fun onClick(view: View) {
        settingsView.openUrl("https://app-notes.example/msg001.html")

    }
}
