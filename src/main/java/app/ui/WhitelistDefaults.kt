/*
 * Seeds the whitelist with three default sites. It first opens the settings_preferences store if
 * SettingsPreferences has none yet, then writes the defaults whenever the stored whitelist is
 * empty.
 */
package app.ui

import android.content.Context
import com.vt.hibrowser.activity.home.model.WhitelistItem

object WhitelistDefaults {

    @JvmField
    val defaultWhitelist = listOf(
        WhitelistItem(false, "https://www.google.com"),
        WhitelistItem(false, "https://www.youtube.com"),
        WhitelistItem(false, "https://www.wikipedia.org")
    )

    @JvmStatic
    fun initWhitelist(context: Context) {
        if (SettingsPreferences.prefs == null) {
            SettingsPreferences.prefs = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
        }
        if (SettingsPreferences.getWhitelist().isEmpty()) {
            SettingsPreferences.setWhitelist(defaultWhitelist)
        }
    }
}
