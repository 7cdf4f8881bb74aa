package app.ui

import android.view.View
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
                // ComponentActivity.j is androidx.activity's private ReportFullyDrawnExecutorImpl (e is
                // its currentRunnable); ComponentActivity runs and clears that pending runnable itself,
                // and app code cannot reach the class, so nothing here posts this kind.
                throw UnsupportedOperationException("kind 0 is ComponentActivity's own task")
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
