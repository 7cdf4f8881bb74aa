package com.vt.hibrowser.activity

import android.app.AlertDialog
import android.os.Bundle
import app.ui.AppStrings
import app.ui.IncognitoHintClickListener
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
        if (!t.isIncognitoModeHintSuppress()) {
            AlertDialog.Builder(this)
                .setMessage(AppStrings.incognito_mode_hint)
                .setPositiveButton(AppStrings.don_t_show_again, IncognitoHintClickListener(this))
                .show()
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // leaving incognito (home key, another app) closes its tabs
        if (!isFinishing) finish()
    }

    override val isIncognitoWindow: Boolean = true
}
