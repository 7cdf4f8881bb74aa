package com.vt.hibrowser.webengine.webview

import com.vt.hibrowser.TVBro

/**
 * Reads the app's preferences from the web engine's JavaScript bridges.
 */
internal object Prefs {
    fun getString(key: String, default: String): String =
        TVBro.instance.prefs.getString(key, default) ?: default
}
