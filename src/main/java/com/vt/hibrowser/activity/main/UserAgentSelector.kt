/*
 * Switches the global user agent by type. It builds a preference listener bound to the current tab
 * and its URL, registers that listener, stores the new user agent string and type on the
 * application object, and schedules a delayed reload. The listener and the delayed task share one
 * boolean flag, and the delayed task also receives the listener itself.
 */
package com.vt.hibrowser.activity.main

import android.os.Handler
import android.os.Looper
import com.vt.hibrowser.TVBro
import kotlin.jvm.internal.Ref
import app.ui.DelayedReload
import app.ui.UserAgentPrefListener
import app.ui.UserAgents

internal class UserAgentSelector(private val activity: MainActivity) : (Int) -> Unit {

    override fun invoke(uaType: Int) {
        // Nothing is changed once the activity is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        val a = activity
        val ua = UserAgents.userAgentFor(uaType)
        val tab = a.tabsModel.currentTab.value
        val currentUrl = tab?.webEngine?.url
        val uaChanged = Ref.BooleanRef()
        // The listener receives the tab and URL as they are at this moment, together with the flag
        // it can set.
        val listener = UserAgentPrefListener(uaChanged, a, tab, uaType, currentUrl, ua)
        try {
            TVBro.instance.prefs.registerOnSharedPreferenceChangeListener(listener)
            // only types 1..3 carry an explicit user agent string, the rest use none
            val ua2 = if (uaType == 1 || uaType == 2 || uaType == 3) {
                when (uaType) {
                    1 -> "Mozilla/5.0 (Linux; Android 13; SM-S908B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/143.0.7499.34 Mobile Safari/537.36"
                    2 -> "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/144.0.0.0 Safari/537.36 Edg/144.0.0.0"
                    3 -> "Mozilla/5.0 (iPad; CPU OS 13_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) CriOS/143.0.0.0 Mobile/15E148 Safari/604.1"
                    else -> "Mozilla/5.0 (Linux; Android 12; SmartTV 4K Build/STT2.230929.001.092) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/143.0.7499.34 Mobile Safari/537.36"
                }
            } else {
                null
            }
            TVBro.instance.userAgentString.value = ua2
            TVBro.instance.setGlobalUserAgentType(uaType)
            // Posted to the main looper to run 500 ms later, with the same listener, flag, tab and
            // URL as the registration above.
            Handler(Looper.getMainLooper()).postDelayed(
                DelayedReload(a, listener, uaChanged, tab, uaType, currentUrl, ua),
                500
            )
        } catch (e: Exception) {
            // If any step throws, the listener registered above is removed again and no reload is
            // scheduled.
            TVBro.instance.prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
