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
 * Handles the in-app broadcast [ACTION_TOGGLE_INCOGNITO_MODE]: switches incognito mode on or off.
 * Switching it off closes the incognito tabs.
 */
class IncognitoToggleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_TOGGLE_INCOGNITO_MODE) return
        val config = TVBro.instance.config
        val incognito = !config.incognitoMode
        config.incognitoMode = incognito
        if (!incognito) {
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
