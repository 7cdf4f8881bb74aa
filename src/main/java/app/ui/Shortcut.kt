package app.ui

import com.vt.hibrowser.TVBro

/**
 * The actions a remote key can be bound to. ShortcutManager.launch runs them by ordinal, so the
 * order here is the order of its actions (menu, back, home, refresh, voice search).
 * A key code of 0 means unbound; bindings are kept in the "shortcuts" preferences under prefsKey.
 */
enum class Shortcut(val itemId: Int, private val titleRes: Int, val prefsKey: String, var keyCode: Int) {
    MENU(0, AppStrings.toggle_main_menu, "shortcut_menu", 0),
    NAVIGATE_BACK(1, AppStrings.navigate_back, "shortcut_nav_back", 0),
    NAVIGATE_HOME(2, AppStrings.navigate_home, "shortcut_nav_home", 0),
    REFRESH_PAGE(3, AppStrings.refresh_page, "shortcut_refresh_page", 0),
    VOICE_SEARCH(4, AppStrings.voice_search, "shortcut_voice_search", 0);

    /** The action's title in the app's language. */
    val actionName: String
        get() = TVBro.instance.getString(titleRes)
}
