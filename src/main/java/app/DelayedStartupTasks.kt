package app

import android.app.Activity
import android.os.Looper
import app.ui.WebViewWarmer
import java.lang.ref.WeakReference

/**
 * Work that can wait until the launcher screen is up: once the main thread first goes idle after
 * start, the WebView engine is loaded (WebViewWarmer), so the first page opens faster. The
 * activity is held weakly, so a screen closed before then is not kept and nothing is loaded.
 */
object DelayedStartupTasks {
    fun schedule(activity: Activity) {
        val activityRef = WeakReference(activity)
        Looper.getMainLooper().queue.addIdleHandler {
            val current = activityRef.get()
            if (current != null && !current.isFinishing && !current.isDestroyed) {
                WebViewWarmer.warmUp(current.applicationContext)
            }
            // Runs once.
            false
        }
    }
}
