/*
 * Copies every checked change of the button into the settings view's model, so checkedState holds
 * the latest isChecked value.
 */
package app.ui

import android.widget.CompoundButton
import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView

class SettingsCheckListener(val settings: MainSettingsView) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        settings.settingsModel.checkedState.value = isChecked
    }
}
