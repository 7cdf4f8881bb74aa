/*
 * Handles choosing a web engine from a spinner. When the choice changes, it saves the engine to
 * the config and shows a restart dialog that cannot be dismissed and offers only an exit button.
 */
package app.ui

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView

import com.vt.hibrowser.Config
import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView

class WebEngineSelectionListener(
    private val settingsView: MainSettingsView
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // The position indexes Config.supportedWebEngines, so the spinner order must match that
        // list. Selecting the engine that is already configured does nothing.
        if (settingsView.config.webEngine == Config.supportedWebEngines[position]) {
            return
        }

        settingsView.config.webEngine = Config.supportedWebEngines[position]

        // Because the dialog is not cancelable, back presses and outside taps are ignored, leaving
        // exit as the only way out.
        AlertDialog.Builder(settingsView.context)
            .setTitle(AppStrings.need_restart)
            .setMessage(AppStrings.need_restart_message)
            .setPositiveButton(AppStrings.exit, ExitOnClickListener(settingsView))
            .setCancelable(false)
            .show()
    }

    override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
