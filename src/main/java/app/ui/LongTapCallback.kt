/*
 * Ignores the received string and calls the web view's long-tap listener once per callback.
 */
package app.ui

import android.webkit.ValueCallback
import com.vt.hibrowser.webengine.webview.WebViewEx

class LongTapCallback(
    private val webView: WebViewEx
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        webView.longTapListener.onLongTap()
    }
}
