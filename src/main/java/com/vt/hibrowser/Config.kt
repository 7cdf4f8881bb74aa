package com.vt.hibrowser

import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat

/**
 * App settings kept in SharedPreferences: UI language, incognito mode, web engine, home page,
 * search engine, ad-block list and the version mark; plus the in-memory exit/restart flags that
 * settings set before the main activity finishes.
 */
class Config(private val prefs: SharedPreferences) {

    /**
     * UI languages. [code] is "system" or an Android resource qualifier (language, optionally
     * "-r" and region), as LocaleHelper expects.
     */
    enum class Language(val code: String, val displayName: String) {
        SYSTEM("system", "System"),
        ENGLISH("en", "English"),
        ARABIC("ar", "العربية"),
        KURDISH("ckb", "کوردی"),
        SPANISH("es", "Español"),
        SPANISH_MEXICO("es-rMX", "Español (México)"),
        VIETNAMESE("vi", "Tiếng Việt"),
        CHINESE_SIMPLIFIED("zh-rCN", "简体中文"),
        CHINESE_TRADITIONAL("zh-rTW", "繁體中文");

        companion object {
            /**
             * The listed language matching the device locale: language and region first, then the
             * language alone; ENGLISH when none matches. The device locale is read from the system
             * resources, as the app may have changed Locale.getDefault().
             */
            fun getSystemLanguage(): Language {
                val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
                    ?: return ENGLISH
                val explicit = values().filter { it != SYSTEM }
                val regional = "${locale.language}-r${locale.country}"
                return explicit.firstOrNull { it.code.equals(regional, ignoreCase = true) }
                    ?: explicit.firstOrNull { it.code.equals(locale.language, ignoreCase = true) }
                    ?: ENGLISH
            }

            fun fromCode(code: String?): Language = values().firstOrNull { it.code == code } ?: SYSTEM
        }
    }

    enum class Theme { SYSTEM, WHITE, BLACK }

    /** What the home page shows; the settings spinner lists these in declaration order. */
    enum class HomePageMode { HOME_PAGE, SEARCH_ENGINE, CUSTOM }

    /** Which links the built-in home page renders. */
    enum class HomePageLinksMode { BOOKMARKS, LATEST_HISTORY, MOST_VISITED }

    /** A string setting whose [value] is written back to the preferences on every change. */
    inner class StringPref(private val key: String, default: String) {
        var value: String = prefs.getString(key, default) ?: default
            set(value) {
                field = value
                prefs.edit().putString(key, value).apply()
            }
    }

    var language: Language
        get() = Language.fromCode(prefs.getString(LANGUAGE_KEY, Language.SYSTEM.code))
        set(value) = prefs.edit().putString(LANGUAGE_KEY, value.code).apply()

    var incognitoMode: Boolean
        get() = prefs.getBoolean(INCOGNITO_MODE_KEY, false)
        set(value) = prefs.edit().putBoolean(INCOGNITO_MODE_KEY, value).apply()

    var webEngine: String
        get() = prefs.getString(WEB_ENGINE_KEY, null) ?: supportedWebEngines[0]
        set(value) = prefs.edit().putString(WEB_ENGINE_KEY, value).apply()

    fun isWebEngineGecko(): Boolean = webEngine == ENGINE_GECKO_VIEW

    var homePageLinksMode: HomePageLinksMode
        get() = prefs.getString(HOME_PAGE_LINKS_MODE_KEY, null)
            ?.let { name -> HomePageLinksMode.values().firstOrNull { it.name == name } }
            ?: HomePageLinksMode.BOOKMARKS
        set(value) = prefs.edit().putString(HOME_PAGE_LINKS_MODE_KEY, value.name).apply()

    /** Search URL template; the query replaces [SEARCH_QUERY_PLACEHOLDER]. */
    val searchEngineURL = StringPref(SEARCH_ENGINE_URL_KEY, searchEnginesURLs[0])

    /**
     * Title of the listed engine whose URL shares its host with the current one, or "custom".
     */
    fun guessSearchEngineName(): String {
        val host = hostOf(searchEngineURL.value) ?: return "custom"
        val index = searchEnginesURLs.indexOfFirst { hostOf(it) == host }
        return if (index >= 0) searchEnginesTitles[index] else "custom"
    }

    var appVersionCodeMark: Int
        get() = prefs.getInt(APP_VERSION_CODE_MARK_KEY, -1)
        set(value) = prefs.edit().putInt(APP_VERSION_CODE_MARK_KEY, value).apply()

    val adBlockListURL = StringPref(ADBLOCK_LIST_URL_KEY, DEFAULT_ADBLOCK_LIST_URL)

    var adBlockListLastUpdate: Long
        get() = prefs.getLong(ADBLOCK_LAST_UPDATE_KEY, 0L)
        set(value) = prefs.edit().putLong(ADBLOCK_LAST_UPDATE_KEY, value).apply()

    private var needToExitProcessAfterMainActivityFinish = false
    private var needRestartMainActivityAfterExitingProcess = false

    fun setNeedToExitProcessAfterMainActivityFinish(value: Boolean) {
        needToExitProcessAfterMainActivityFinish = value
    }

    fun isNeedToExitProcessAfterMainActivityFinish(): Boolean = needToExitProcessAfterMainActivityFinish

    fun setNeedRestartMainActivityAfterExitingProcess(value: Boolean) {
        needRestartMainActivityAfterExitingProcess = value
    }

    fun isNeedRestartMainActivityAfterExitingProcess(): Boolean = needRestartMainActivityAfterExitingProcess

    private fun hostOf(url: String): String? =
        try { java.net.URI(url.replace(SEARCH_QUERY_PLACEHOLDER, "q")).host } catch (e: Exception) { null }

    companion object {
        const val ENGINE_WEB_VIEW = "WebView"
        const val ENGINE_GECKO_VIEW = "GeckoView"
        const val SEARCH_QUERY_PLACEHOLDER = "[query]"
        const val DEFAULT_ADBLOCK_LIST_URL = "https://easylist.to/easylist/easylist.txt"

        private const val LANGUAGE_KEY = "language"
        private const val INCOGNITO_MODE_KEY = "incognito_mode"
        private const val WEB_ENGINE_KEY = "web_engine"
        private const val HOME_PAGE_LINKS_MODE_KEY = "home_page_links_mode"
        private const val SEARCH_ENGINE_URL_KEY = "search_engine_url"
        private const val APP_VERSION_CODE_MARK_KEY = "app_version_code_mark"
        private const val ADBLOCK_LIST_URL_KEY = "adblock_list_url"
        private const val ADBLOCK_LAST_UPDATE_KEY = "adblock_list_last_update"

        /** Only the system WebView engine ships with the app. */
        val supportedWebEngines = arrayOf(ENGINE_WEB_VIEW)

        val searchEnginesTitles = arrayOf("Google", "Bing", "DuckDuckGo", "Yahoo!", "Yandex", "Brave")

        /** Same order as [searchEnginesTitles]. */
        val searchEnginesURLs = arrayOf(
            "https://www.google.com/search?q=[query]",
            "https://www.bing.com/search?q=[query]",
            "https://duckduckgo.com/?q=[query]",
            "https://search.yahoo.com/search?p=[query]",
            "https://yandex.com/search/?text=[query]",
            "https://search.brave.com/search?q=[query]"
        )
    }
}
