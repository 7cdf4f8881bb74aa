/*
 * Forwards WebView download requests, except blob: URLs, to the WebViewEx callback.
 */
package app.ui

import android.webkit.DownloadListener
import com.vt.hibrowser.webengine.webview.WebViewEx

class WebViewDownloadListener(
    private val webView: WebViewEx
) : DownloadListener {

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // A null url throws at the !! assertion, and blob: URLs are dropped without notice.
        if (!url!!.startsWith("blob:")) {
            // A null userAgent or contentDisposition throws here, while mimetype passes through
            // unchecked.
            webView.callback.onDownloadStart(url, userAgent!!, contentDisposition!!, mimetype, contentLength)
        }
    }
}
