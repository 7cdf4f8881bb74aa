package com.vt.hibrowser.activity.main.dialogs.settings

import android.app.Dialog
import android.content.DialogInterface
import com.vt.hibrowser.activity.main.MainActivity

/**
 * The browser's settings dialog (menu id "settings"). Its content (dialog_settings) and tabs are set
 * up by the caller; the Main tab registers itself as [mainSettingsView] so its values are saved when
 * the dialog is dismissed. The Version tab asks it to open pages in the browser.
 */
class SettingsDialog(val activity: MainActivity) : Dialog(activity), DialogInterface.OnDismissListener,
    VersionSettingsView.Callback {

    var mainSettingsView: MainSettingsView? = null

    override fun onDismiss(dialog: DialogInterface?) {
        mainSettingsView?.save()
    }

    override fun onNeedToOpenUrl(url: String) {
        activity.openUrl(url)
        dismiss()
    }
}
