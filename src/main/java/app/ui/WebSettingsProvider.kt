package app.ui

/** The web-settings implementation the whitelist settings use (WebsiteWhitelist.createSettings). */
interface WebSettingsProvider

/** The first settings made; it becomes [current]. */
class DefaultWebSettings : WebSettingsProvider {
    init {
        current = this
    }

    companion object {
        /** The default settings once made, else null. */
        var current: DefaultWebSettings? = null
    }
}

/** Settings made once a default one exists. */
class LegacyWebSettings : WebSettingsProvider
