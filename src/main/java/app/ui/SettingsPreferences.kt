/*
 * Keeps browser settings in one SharedPreferences store that init opens and typed getters and
 * setters then read or write. init does its work only while prefs is null: it copies
 * fullscreen_guide_shown from an older store, then, guarded by a migration_completed flag, imports
 * settings from whichever legacy store has data and calls WhitelistDefaults.initWhitelist. Every
 * accessor calls requireInitialized first, so init or ensureInitialized must run before any of
 * them. Values are written with apply.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.home.model.WhitelistItem

object SettingsPreferences {
    /**
     * Null until init; requireInitialized and ensureInitialized use it as the initialized flag.
     */
    var prefs: SharedPreferences? = null

    val gson = Gson()

    fun init(context: Context) {
        // prefs is assigned first, so later init calls return at once even if the migration below
        // throws.
        if (prefs == null) {
            prefs = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)

            try {
                // 检查是否需要从旧的 onboarding_preferences 迁移 fullscreen_guide_shown 状态
                val onboardingPrefs = context.getSharedPreferences("onboarding_preferences", Context.MODE_PRIVATE)
                val settingsPrefs = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                
                // Copies the flag only when the settings store lacks it and the old store holds
                // any key; if the old store lacks this key too, false is written. Failures here
                // are ignored so the main migration still runs.
                if (!settingsPrefs.contains("fullscreen_guide_shown") &&
                    onboardingPrefs.all.isNotEmpty()) {
                    val value = onboardingPrefs.getBoolean("fullscreen_guide_shown", false)
                    settingsPrefs.edit().putBoolean("fullscreen_guide_shown", value).apply()
                }
            } catch (e: Exception) {
            }
            
            val migrationStatus = context.getSharedPreferences("migration_status", Context.MODE_PRIVATE)
            if (!migrationStatus.getBoolean("migration_completed", false)) {
                // sp_settings is checked first, so when both stores hold data only sp_settings is
                // imported.
                val sourceName = when {
                    context.getSharedPreferences("sp_settings", Context.MODE_PRIVATE).all.isNotEmpty() -> "sp_settings"
                    context.getSharedPreferences("sp_setting", Context.MODE_PRIVATE).all.isNotEmpty() -> "sp_setting"
                    else -> null
                }

                // apply updates the in-memory value at once, so the re-read just below sees true
                // and the default whitelist entries are installed.
                if (sourceName == null) {
                    migrationStatus.edit().putBoolean("migration_completed", true).apply()
                    if (context.getSharedPreferences("migration_status", Context.MODE_PRIVATE)
                            .getBoolean("migration_completed", false)
                    ) {
                        WhitelistDefaults.initWhitelist(context)
                    }
                    return
                }

                val source = context.getSharedPreferences(sourceName, Context.MODE_PRIVATE)
                if (sourceName == "sp_settings") {
                    // Old start_mode values 0, 1 and 2 carry over unchanged; anything else, say 5,
                    // becomes 0.
                    val startMode = source.getInt("start_mode", 0)
                    val customUrl = source.getString("start_url", "") ?: ""
                    val childLockEnabled = source.getBoolean("child_lock", false)
                    val childLockPin = source.getString("child_lock_pin", "") ?: ""
                    val whitelistJson = source.getString("whitelist", null)
                    val adBlock = source.getBoolean("adblock", false)
                    val cookies = source.getBoolean("cookie", true)

                    val target = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                    target.edit().putInt(
                        "startup_option",
                        when (startMode) { 0 -> 0; 1 -> 1; 2 -> 2; else -> 0 }
                    ).apply()
                    // custom_url is copied only for mode 2; for other modes any saved start_url is
                    // dropped.
                    if (startMode == 2) {
                        target.edit().putString("custom_url", customUrl).apply()
                    }
                    // 年龄控制兼容
                    target.edit().putBoolean("age_lock_enabled", childLockEnabled).apply()
                    // A password is written only when the lock was on and a PIN exists; otherwise
                    // the target keeps whatever it had.
                    if (childLockEnabled && childLockPin.isNotEmpty()) {
                        // 仅迁移密码
                        target.edit().putString("age_lock_password", childLockPin).apply()
                    }
                    // 白名单兼容
                    if (whitelistJson != null) {
                        // Only entries with isSelected survive, e.g. three saved items with one
                        // selected become a one-item list; unparseable JSON is logged and
                        // whitelist stays unwritten.
                        try {
                            val gson = Gson()
                            val type = object : TypeToken<List<WhitelistItem>>() {}.type
                            val olds: List<WhitelistItem> = gson.fromJson(whitelistJson, type)
                            val mapped = olds.filter { it.isSelected }
                            val newJson = gson.toJson(mapped)
                            target.edit().putString("whitelist", newJson).apply()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    
                    target.edit().putBoolean("ad_filtering_enabled", adBlock).apply()
                    
                    target.edit().putBoolean("cookies_enabled", cookies).apply()
                } else {
                    // This store kept the start mode as text; missing keys fall back to "Home
                    // page" and an empty URL.
                    val mode = source.getString("state", "Home page") ?: "Home page"
                    val urlSetting = source.getString("url", "") ?: ""
                    source.getBoolean("childLock", false)
                    val adBlock = source.getBoolean("adState", false)
                    val cookies = source.getBoolean("cookies", true)

                    val target = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                    // Any text other than the two known labels maps to option 2 and that text
                    // itself becomes custom_url; an empty string also maps to 2 but writes no URL.
                    val startupOpt = when (mode) {
                        "Home page" -> 0
                        "Continue where I left off" -> 1
                        else -> 2
                    }
                    target.edit().putInt("startup_option", startupOpt).apply()
                    if (startupOpt == 2 && mode.isNotEmpty()) {
                        val url = if (mode == "Home page" || mode == "Continue where I left off") urlSetting else mode
                        if (url.isNotEmpty()) target.edit().putString("custom_url", url).apply()
                    }

                    target.edit().putBoolean("ad_filtering_enabled", adBlock).apply()
                    target.edit().putBoolean("cookies_enabled", cookies).apply()
                }

                // The flag is set only after a source was copied; if anything above throws it
                // stays false, and the import runs again the next time init starts with prefs
                // still null.
                context.getSharedPreferences("migration_status", Context.MODE_PRIVATE)
                    .edit().putBoolean("migration_completed", true).apply()
                if (context.getSharedPreferences("migration_status", Context.MODE_PRIVATE)
                        .getBoolean("migration_completed", false)
                ) {
                    WhitelistDefaults.initWhitelist(context)
                }
            }
        }
    }

    fun requireInitialized() {
        if (prefs == null) {
            throw IllegalStateException("SettingsPreferences must be initialized with a context before use")
        }
    }

    /**
     * Opens the store from the application when init has not run yet. Never throws: without an
     * application prefs stays null.
     */
    fun ensureInitialized() {
        // ensureInitialized swallows any failure from init, leaving prefs null.
        if (prefs == null) {
            try {
                init(TVBro.instance)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Setters write through apply, so getters see the new value at once while the disk write
     * follows later.
     */
    fun setStartupOption(option: Int) {
        requireInitialized()
        prefs?.edit()?.putInt("startup_option", option)?.apply()
    }

    fun setCustomUrl(url: String) {
        requireInitialized()
        prefs?.edit()?.putString("custom_url", url)?.apply()
    }

    fun setWhitelist(whitelist: List<WhitelistItem>) {
        requireInitialized()
        val json = gson.toJson(whitelist)
        prefs?.edit()?.putString("whitelist", json)?.apply()
    }

    /**
     * A missing key, a null parse result or corrupt JSON each yields an empty list rather than an
     * error.
     */
    fun getWhitelist(): List<WhitelistItem> {
        requireInitialized()
        val json = prefs?.getString("whitelist", null)
        return if (json != null) {
            try {
                val type = object : TypeToken<List<WhitelistItem>>() {}.type
                gson.fromJson(json, type) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    /**
     * Age lock counts as off when age_lock_enabled was never written.
     */
    fun isAgeLockOn(): Boolean {
        return isAgeLockEnabled(false)
    }

    /**
     * An absent key reads as true for dark mode, ad filtering, video control and cookies; the
     * migration writes ad_filtering_enabled and cookies_enabled explicitly, so imported users keep
     * their old choice.
     */
    fun isDarkModeEnabled(): Boolean {
        requireInitialized()
        return prefs?.getBoolean("dark_mode_enabled", true) ?: true
    }

    fun isAdFilteringEnabled(): Boolean {
        requireInitialized()
        return prefs?.getBoolean("ad_filtering_enabled", true) ?: true
    }

    fun isVideoControlEnabled(): Boolean {
        requireInitialized()
        return prefs?.getBoolean("video_control_enabled", true) ?: true
    }

    fun isCookiesEnabled(): Boolean {
        requireInitialized()
        return prefs?.getBoolean("cookies_enabled", true) ?: true
    }

    fun isAgeLockEnabled(default: Boolean): Boolean {
        requireInitialized()
        return prefs?.getBoolean("age_lock_enabled", default) ?: default
    }

    fun markLikeAppDialogShown() {
        requireInitialized()
        prefs?.edit()?.putBoolean("has_shown_like_app_dialog", true)?.apply()
    }

    @Volatile
    var ready: Boolean = true
}
