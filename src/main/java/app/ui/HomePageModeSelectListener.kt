/*
 * Toggles two settings sections to match the home page mode selected in an adapter view; any other
 * mode hides both.
 */
package app.ui

import android.view.View
import android.widget.AdapterView
import com.vt.hibrowser.Config
import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView

class HomePageModeSelectListener(private val settingsView: MainSettingsView) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position indexes enum declaration order, so adapter items must follow
        // HomePageMode.values().
        val mode = Config.HomePageMode.values()[position]
        settingsView.binding.customPageLayout.visibility = if(mode == Config.HomePageMode.CUSTOM) View.VISIBLE else View.GONE
        settingsView.binding.homePageLayout.visibility = if(mode == Config.HomePageMode.HOME_PAGE) View.VISIBLE else View.GONE
    }
    
    override fun onNothingSelected(adapterView: AdapterView<*>) {
    
    }
}
