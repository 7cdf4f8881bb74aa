/*
 * Rate action that closes the dialog and records that the like-app dialog was shown. It then opens
 * the store listing, preferring the store app and falling back to a web page.
 */
package com.vt.hibrowser.activity.home

import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import app.ui.SettingsPreferences
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

// Rate app
internal class RateAppAction(
    private val state: MutableState<DialogState>,
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        state.value = DialogState.NoDialog
        SettingsPreferences.markLikeAppDialogShown()
        // Launched in the activity's lifecycleScope on Dispatchers.IO.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // Targets only the store package. resolveActivity returns null when nothing in
                    // that package handles the market link, which selects the web fallback.
                    setPackage("com.android.vending")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    data = android.net.Uri.parse("market://details?id=example.app.id")
                }
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    val fallback = Intent(Intent.ACTION_VIEW).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        data = android.net.Uri.parse("https://play.google.com/store/apps/details?id=example.app.id&hl=en")
                    }
                    activity.startActivity(fallback)
                }
            } catch (e: Exception) {
                // Reached when building or starting either intent throws. The web listing is then
                // tried once more, and a second failure is ignored.
                try {
                    val fallback = Intent(Intent.ACTION_VIEW).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        data = android.net.Uri.parse("https://play.google.com/store/apps/details?id=example.app.id&hl=en")
                    }
                    activity.startActivity(fallback)
                } catch (e2: Exception) {
                }
            }
        }
    }
}
