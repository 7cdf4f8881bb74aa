package com.vt.hibrowser.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles the in-app broadcast [ACTION_TOGGLE_INCOGNITO_MODE], sent after incognito mode was switched
 * on or off: switched off, the incognito tabs are closed.
 */
class IncognitoToggleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_TOGGLE_INCOGNITO_MODE) return
        // the sender has already set the session's mode (HomeContent, ExitAppAction, HomeActivity)
        if (!TVBro.instance.config.incognitoMode) {
            val pending = goAsync()
            TVBro.applicationScope.launch {
                try {
                    withContext(Dispatchers.IO) { AppDatabase.db.tabsDao().deleteAll(true) }
                } catch (e: Exception) {
                } finally {
                    pending.finish()
                }
            }
        }
    }

    companion object {
        const val ACTION_TOGGLE_INCOGNITO_MODE = "com.examplevendor.TOGGLE_INCOGNITO_MODE"
    }
}
