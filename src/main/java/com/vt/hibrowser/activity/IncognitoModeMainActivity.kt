package com.vt.hibrowser.activity

import android.os.Bundle
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.main.MainActivity

/**
 * The browser in incognito mode: shows only incognito tabs, records no history, and closes its
 * tabs when the user leaves it.
 */
class IncognitoModeMainActivity : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        TVBro.instance.config.incognitoMode = true
        super.onCreate(savedInstanceState)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // leaving incognito (home key, another app) closes its tabs
        if (!isFinishing) finish()
    }

    override val isIncognitoWindow: Boolean = true
}
