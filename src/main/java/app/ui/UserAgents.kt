package app.ui

/**
 * The user agents the browser offers, by type: 0 keeps the web view's own, 1 Android phone
 * Chrome, 2 desktop Edge, 3 iPad Chrome (the strings UserAgentUpdater applies).
 */
object UserAgents {
    private val names = listOf("Default", "Android", "Desktop", "iPad")

    private val strings = listOf(
        null,
        "Mozilla/5.0 (Linux; Android 13; SM-S908B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/143.0.7499.34 Mobile Safari/537.36",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/144.0.0.0 Safari/537.36 Edg/144.0.0.0",
        "Mozilla/5.0 (iPad; CPU OS 13_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) CriOS/143.0.0.0 Mobile/15E148 Safari/604.1"
    )

    /** Display names, indexed by type. */
    fun getList(): List<String> = names

    /** Display name of [uaType]; unknown types give the default's. */
    fun userAgentFor(uaType: Int): String = names.getOrElse(uaType) { names[0] }

    /** The user agent string of [uaType]; null keeps the web view's own. */
    fun userAgentStringFor(uaType: Int): String? = strings.getOrNull(uaType)

    /** Type of [userAgent], given as a user agent string or a display name, or -1. */
    fun indexOf(userAgent: String): Int {
        val index = strings.indexOf(userAgent)
        return if (index >= 0) index else names.indexOf(userAgent)
    }
}
