/*
 * Maps a chosen theme to AppCompat's default night mode: BLACK forces night, WHITE forces day, and
 * other themes follow the system.
 */
package app.ui

import androidx.appcompat.app.AppCompatDelegate
import com.vt.hibrowser.Config
import com.vt.hibrowser.TVBro

class ThemeChangeListener : (Config.Theme) -> Unit {
    override fun invoke(theme: Config.Theme) {
        // setDefaultNightMode applies app-wide and may recreate AppCompat activities that are
        // already started.
        when(theme) {
            Config.Theme.BLACK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            Config.Theme.WHITE -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        
        // The value is read but not used
        TVBro.instance.config.isWebEngineGecko()
    }
}
