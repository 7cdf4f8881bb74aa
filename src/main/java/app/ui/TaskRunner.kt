package app.ui

import android.view.View
import androidx.activity.ComponentActivity
import com.google.firebase.firestore.local.LocalStore
import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.webengine.webview.WebViewEx

/**
 * Each kind casts target to a different type. A target of the wrong type throws
 * ClassCastException. Only kind 3 accepts a null target.
 */
internal class TaskRunner(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val pending = target as ComponentActivity.j
                val runnable = pending.e
                // The pending runnable is cleared after it runs, so a later run does nothing.
                if (runnable != null) {
                    runnable.run()
                    pending.e = null
                }
            }
            1 -> LocalStore.e(target as LocalStore)
            2 -> {
                val h = target as HomeActivity
                h.onBackPressed()
            }
            3 -> {
                (target as View?)?.requestFocus()
            }
            else -> {
                (target as WebViewEx).forceRefreshRendering()
            }
        }
    }
}
