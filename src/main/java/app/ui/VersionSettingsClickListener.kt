package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.dialogs.settings.VersionSettingsView

// Passes the text entered in the settings view back to it.
class VersionSettingsClickListener(private val settingsView: VersionSettingsView): View.OnClickListener {
    override fun onClick(v: View?) {
        // The input is read at click time, so whatever text is current is applied, even when
        // empty.
        settingsView.applyVersion(settingsView.binding.versionInput.text.toString())
    }
}
