package app.ui

import android.content.SharedPreferences

/**
 * Store "version_preferences" (last version code, which changelogs were shown). The first
 * HomeActivity of the process opens it.
 */
object VersionPrefs {
    @Volatile
    var prefs: SharedPreferences? = null
}
