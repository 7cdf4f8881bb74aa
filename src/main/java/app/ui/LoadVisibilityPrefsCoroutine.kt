/*
 * Suspend body that copies three section-visibility flags from SettingsPreferences into Compose
 * states, in the order favorites, last visited, recommended. Each flag is read on its own, with an
 * initialization check before every read.
 */
package app.ui

import androidx.compose.runtime.MutableState

class LoadVisibilityPrefsCoroutine(
    private val favoritesVisible: MutableState<Boolean>,
    private val lastVisitedVisible: MutableState<Boolean>,
    private val recommendVisible: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Load section visibility from the preferences, defaulting to visible
        val prefs = SettingsPreferences
        SettingsPreferences.requireInitialized()
        val prefs2 = prefs.prefs
        // When prefs is null the key is not read at all and the flag becomes true; otherwise
        // show_favorites is read with true as the default.
        val favorites = if (prefs2 != null) prefs2.getBoolean("show_favorites", true) else true
        favoritesVisible.value = favorites

        val prefs3 = SettingsPreferences
        SettingsPreferences.requireInitialized()
        val prefs4 = prefs3.prefs
        val lastVisited = if (prefs4 != null) prefs4.getBoolean("show_last_visited", true) else true
        lastVisitedVisible.value = lastVisited

        val prefs5 = SettingsPreferences
        SettingsPreferences.requireInitialized()
        val prefs6 = prefs5.prefs
        val recommended = if (prefs6 != null) prefs6.getBoolean("show_recommend", true) else true
        recommendVisible.value = recommended
    }
}
