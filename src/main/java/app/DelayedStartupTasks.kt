package app

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.ui.WebViewWarmer

/**
 * Work that can wait until the launcher screen is up: the WebView engine is loaded once, a few
 * seconds after start, so the first page opens faster.
 */
object DelayedStartupTasks {
    private const val DELAY_MS = 3000L

    fun schedule(activity: Activity) {
        val appContext = activity.applicationContext
        Handler(Looper.getMainLooper()).postDelayed({
            if (!activity.isFinishing && !activity.isDestroyed) {
                WebViewWarmer.warmUp(appContext)
            }
        }, DELAY_MS)
    }
}
