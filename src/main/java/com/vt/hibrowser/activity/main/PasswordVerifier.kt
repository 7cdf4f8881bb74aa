/*
 * Checks an entered password against a stored hash. On a match it hides and dismisses the password
 * prompt and loads the URL that was held back. Otherwise it shows the error state.
 */
package com.vt.hibrowser.activity.main

import com.vt.hibrowser.utils.Utils
import app.ui.ActivityAliveCheck2
import app.ui.ComposeFlags
import app.ui.SettingsPreferences

internal class PasswordVerifier(private val activity: MainActivity) : (String) -> Unit {

    override fun invoke(password: String) {
        SettingsPreferences.init(activity)
        SettingsPreferences.requireInitialized()
        val savedPassword = SettingsPreferences.prefs?.getString("age_lock_password", "") ?: ""
        val inputHash = Utils.md5Encrypt(password) ?: ""

        // The MD5 hash of the input must equal the stored value, and an empty stored value never
        // matches, so with no saved password every attempt shows the error.
        if (inputHash == savedPassword && savedPassword.isNotEmpty()) {
            ComposeFlags.ageLockEnabled = true

            activity.passwordPromptVisible.value = false
            activity.dialogHost.dismiss("password", ActivityAliveCheck2(activity))

            val url = activity.pendingUrl
            if (url != null) {
                activity.loadUrl(url)
                activity.pendingUrl = null
            }
        } else {
            activity.passwordErrorVisible.value = true
        }
    }
}
