/*
 * Runnable that applies a chosen user agent to a tab's web engine, reloads the page when there is
 * one, records the change and unregisters the preference listener. Every exit path, including
 * early returns and caught exceptions, unregisters the listener.
 */
package app.ui

import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.utils.LogUtils

/**
 * Helper runnable to update the web engine's User-Agent and unregister the pref listener after edit.
 */
internal class UserAgentUpdater(
    private val activity: MainActivity,
    private val listener: UserAgentPrefListener,
    private val tabState: WebTabState?,
    private val uaType: Int,
    private val url: String?,
    private val uaName: String
) : Runnable {
    override fun run() {
        try {
            // A finishing or destroyed activity gets no engine change; only the listener is
            // removed.
            if (activity.isFinishing || activity.isDestroyed) {
                TVBro.instance.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return
            }

            // A null tab state or a missing engine also ends the run after the listener is
            // unregistered.
            val engine = tabState?.webEngine ?: run {
                TVBro.instance.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return
            }

            // Type 0 restores the engine's default user agent; unknown types fall back to the TV string
            engine.userAgentString = when (uaType) {
                0 -> null
                1 -> "Mozilla/5.0 (Linux; Android 13; SM-S908B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/143.0.7499.34 Mobile Safari/537.36"
                2 -> "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/144.0.0.0 Safari/537.36 Edg/144.0.0.0"
                3 -> "Mozilla/5.0 (iPad; CPU OS 13_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) CriOS/143.0.0.0 Mobile/15E148 Safari/604.1"
                else -> "Mozilla/5.0 (Linux; Android 12; SmartTV 4K Build/STT2.230929.001.092) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/143.0.7499.34 Mobile Safari/537.36"
            }

            // Reloading applies the new agent to the loaded page; a null, empty or about:blank URL
            // skips the reload.
            if (url.isNullOrEmpty() || url == "about:blank") {
                // Nothing to reload on an empty page
            } else {
                engine.reload()
            }

            // Tracking runs inside its own try, so a logging failure still reaches the unregister
            // call below.
            try {
                LogUtils.trackUserAgentChange(uaName, null, "global_ua_dialog")
            } catch (e: Exception) {
                // Tracking failures are ignored
            }

            TVBro.instance.prefs.unregisterOnSharedPreferenceChangeListener(listener)
        } catch (e: Exception) {
            // A failure earlier in the run, such as while setting the agent or reloading, still
            // removes the listener.
            TVBro.instance.prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
