/*
 * Runnable that opens a URL from the home screen in the browser activity, picking the incognito
 * activity when incognito mode is on in the app config. The intent carries the URL as data, plus
 * the entry source and an optional search flag. Failures are reported back on the UI thread.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.TransactionTooLargeException
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.IncognitoModeMainActivity
import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.activity.main.MainActivity

internal class LaunchUrlTask(
    private val activity: HomeActivity,
    private val url: String,
    private val fromSearch: Boolean,
    private val source: String
) : Runnable {
    override fun run() {
        val inclusiveLock = HomeActivity.startupHandled
        try {
            // The task may run after the activity has closed, in which case nothing is launched.
            if (activity.isFinishing || activity.isDestroyed) return
            val targetIntent = Intent(
                activity,
                if (TVBro.instance.config.incognitoMode) IncognitoModeMainActivity::class.java
                else MainActivity::class.java
            )
            targetIntent.data = Uri.parse(url)
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (fromSearch) {
                targetIntent.putExtra("SEARCH", true)
            }
            targetIntent.putExtra("URL_ENTRY_SOURCE", source)
            // Set before startActivity, and it stays set even if the launch throws.
            HomeActivity.skipLeaveCheck = true
            activity.startActivity(targetIntent)
        } catch (e: TransactionTooLargeException) {
            // A too-large intent, such as one with a very long URL, shows a message instead.
            activity.runOnUiThread { activity.showUrlTooLongMessage() }
        } catch (e: IllegalStateException) {
            return
        } catch (e: Exception) {
            // Any other failure reopens URL input.
            activity.runOnUiThread { HomeActivity.openInputUrl(activity) }
        }
    }
}
