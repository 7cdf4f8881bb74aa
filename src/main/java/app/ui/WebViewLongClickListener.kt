/*
 * On long click, runs the active-link script in the web view, passes its result to
 * LongTapCallback, and consumes the event by returning true.
 */
package app.ui

import android.view.View
import com.vt.hibrowser.webengine.webview.Scripts
import com.vt.hibrowser.webengine.webview.WebViewEx

class WebViewLongClickListener(private val webView: WebViewEx) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        webView.evaluateJavascript(Scripts.activeLinkScript, LongTapCallback(webView))
        return true
    }
}
