/*
 * Runs one of three UI actions, chosen by the taskId given at construction, and casts the untyped
 * target to the type that action needs. Id 0 hides a progress bar. Id 1 focuses the ibMenu view in
 * the main activity and sets focus mode. Any other id calls forceRefreshRendering on the engine's
 * webView.
 */
package app.ui

import com.vt.hibrowser.R
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.webengine.webview.WebViewWebEngine

// Runs one of several UI tasks on the target, chosen by taskId.
class UiTaskRunnable(private val target: Any, private val taskId: Int): Runnable {
    override fun run() {
        // A target of the wrong type for its id throws ClassCastException when run.
        when (taskId) {
            0 -> {
                (target as ContentLoadingProgressBar).visibility = View.GONE
            }
            1 -> {
                val activity = target as MainActivity
                val awhileContent = activity.vb.awhileContent
                val hiddenView = awhileContent.findViewById<View>(R.id.ibMenu)
                // If ibMenu is absent, nothing changes, including the focus mode.
                if (hiddenView != null) {
                    hiddenView.requestFocus()
                    if (activity.focusableList != MainActivity.FocusableList.FOCUS_MODE) {
                        activity.focusableList = MainActivity.FocusableList.FOCUS_MODE
                    }
                }
            }
            else -> {
                val engine = (target as WebViewWebEngine)
                engine.webView?.forceRefreshRendering()
            }
        }
    }
}
