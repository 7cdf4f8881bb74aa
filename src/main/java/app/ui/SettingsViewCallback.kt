package app.ui

import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView

/** Refreshes the settings view whenever the boolean callback fires. */
class SettingsViewCallback(private val view: MainSettingsView) : (Boolean) -> Unit {
    /**
     * The flag is ignored; both true and false trigger a refresh.
     */
    override fun invoke(enabled: Boolean) {
        view.refresh()
    }
}
