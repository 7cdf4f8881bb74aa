/*
 * Keeps a process-wide map from key codes to Shortcut constants, loaded from the "shortcuts"
 * preferences when the instance is created and written back on each save. launch runs the
 * MainActivity action for a mapped key, and save rebinds a shortcut to its current key code.
 */
package app.ui

import android.content.SharedPreferences
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.main.MainActivity
import java.util.HashMap

class ShortcutManager {

    private val prefs: SharedPreferences
    private val shortcutsByKey = HashMap<Int, Shortcut>()

    companion object InstanceProvider {
        private var instance: ShortcutManager? = null

        @Synchronized
        fun get(): ShortcutManager {
            if (instance == null) {
                instance = ShortcutManager()
            }
            return instance!!
        }
    }

    init {
        prefs = TVBro.instance.appContext().getSharedPreferences("shortcuts", 0)

        for (shortcut in Shortcut.values()) {
            // The stored code overrides the enum's default and is written back into the constant;
            // 0 means unbound and is left out of the map.
            shortcut.keyCode = prefs.getInt(shortcut.prefsKey, shortcut.keyCode)
            if (shortcut.keyCode != 0) {
                shortcutsByKey.put(shortcut.keyCode, shortcut)
            }
        }
    }

    fun hasShortcut(key: Int): Boolean {
        return shortcutsByKey.get(key) != null
    }

    fun findShortcut(itemId: Int): Shortcut? {
        for (entry in shortcutsByKey.entries) {
            if (entry.value.itemId == itemId) {
                return entry.value
            }
        }

        // Falls back to every constant, so unbound shortcuts are still found by item id.
        for (shortcut in Shortcut.values()) {
            if (shortcut.itemId == itemId) {
                return shortcut
            }
        }

        return null
    }

    fun launch(shortcutKey: Int, mainActivity: MainActivity) {
        val func = shortcutsByKey.get(shortcutKey) ?: return

        // Actions follow the declaration order of Shortcut, so reordering its constants changes
        // what each key does.
        when (func.ordinal) {
            0 -> mainActivity.toggleMenu()
            1 -> mainActivity.goBack()
            2 -> mainActivity.navigate("about:home")
            3 -> mainActivity.reloadPage()
            4 -> mainActivity.startVoiceInput()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun save(shortcut: Shortcut) {
        var shortcutKeyExisting = 0
        // Removes the shortcut's old key first; if another shortcut already holds the new code,
        // the put replaces it in the map.
        for ((key, value) in shortcutsByKey.entries) {
            if (value == shortcut) {
                shortcutKeyExisting = key
            }
        }
        if (shortcutKeyExisting != 0) {
            shortcutsByKey.remove(shortcutKeyExisting)
        }

        if (shortcut.keyCode != 0) {
            shortcutsByKey.put(shortcut.keyCode, shortcut)
        }
        prefs.edit().putInt(shortcut.prefsKey, shortcut.keyCode).apply()
    }
}
