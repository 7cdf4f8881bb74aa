/*
 * Runnable that performs one of five actions on its target chosen by kind, from running a pending
 * Runnable held in a field to forcing a WebViewEx to refresh its rendering.
 */
package app.ui

import android.view.View
import com.google.firebase.firestore.local.LocalStore
import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.webengine.webview.WebViewEx

internal class TaskRunner(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // ComponentActivity.j is androidx.activity's private ReportFullyDrawnExecutorImpl; e is its
                // currentRunnable, reached through its declared Runnable field.
                val pending = target!!
                val field = runnableField(pending)
                val runnable = field.get(pending) as Runnable?
                if (runnable != null) {
                    runnable.run()
                    // Clearing the field after running keeps the same runnable from running twice.
                    field.set(pending, null)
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

    /**
     * Takes the first declared field of type Runnable and makes it accessible; a class without one
     * throws NoSuchElementException.
     */
    private fun runnableField(owner: Any): java.lang.reflect.Field =
        owner.javaClass.declaredFields.first { it.type == Runnable::class.java }.apply { isAccessible = true }
}
