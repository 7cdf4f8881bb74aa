/*
 * Each click flips the ad filter switch, saves the new checked state under the
 * ad_filtering_enabled preference and shows or hides the filter options container to match.
 */
package app.ui

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView

class AdFilterSwitchListener(private val owner: MainSettingsView) : View.OnClickListener {
    override fun onClick(view: View?) {
        val adFilterSwitch: SwitchCompat = owner.binding.adFilterSwitch
        // The switch is flipped here, so the saved value and the visibility below both use the
        // state after the flip.
        adFilterSwitch.isChecked = !adFilterSwitch.isChecked
        val binding = owner.binding
        val checked = binding.adFilterSwitch.isChecked
        SettingsPreferences.ensureInitialized()
        // If prefs is still null, nothing is saved, but the container visibility is still updated.
        SettingsPreferences.prefs?.edit()?.putBoolean("ad_filtering_enabled", checked)?.apply()
        // the filter options are only shown while filtering is enabled
        binding.adFilterContainer.visibility = if (binding.adFilterSwitch.isChecked) View.VISIBLE else View.GONE
    }
}
