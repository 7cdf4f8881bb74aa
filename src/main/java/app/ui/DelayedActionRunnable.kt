/*
 * Runnable that performs one of three deferred UI actions, chosen by tabId, on an object whose
 * type must match that choice. tabId 0 focuses the main activity's menu button, 1 enables SSL
 * trust on the tab's WebViewEx and reloads its current URL, and any other value removes a
 * NotificationView from its parent and clears the current notification.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.webengine.webview.AndroidJSInterface
import com.vt.hibrowser.webengine.webview.WebViewEx
import com.vt.hibrowser.widgets.NotificationView

internal class DelayedActionRunnable(private val viewModel: Any, private val tabId: Int) :
    Runnable {
    override fun run() {
        when (tabId) {
            0 -> {
                // The cast is outside the try, so a mismatched viewModel throws
                // ClassCastException.
                val mainActivity = viewModel as MainActivity
                try {
                    mainActivity.vb.topBar.findViewById<View>(ViewIds.ibMenu)?.requestFocus()
                } catch (e: Exception) {
                }
            }

            1 -> {
                val androidJSInterface = viewModel as AndroidJSInterface
                (androidJSInterface.webEngine.view as? WebViewEx)?.let { webViewEx ->
                    webViewEx.setTrustSsl(
                        true
                    )
                    val webEngine = androidJSInterface.webEngine
                    val url = webEngine.tab.url
                    // A null or blank URL loads nothing.
                    if (url != null && !url.isBlank()) {
                        webEngine.loadUrl(url)
                    }
                }
            }
            else -> {
                val notificationView = viewModel as NotificationView
                val parentView = notificationView.parent
                if (parentView != null && parentView is ViewGroup) {
                    parentView.removeView(notificationView)
                }
                // Cleared even when the view had no ViewGroup parent.
                NotificationView.current = null
            }
        }
    }
}
