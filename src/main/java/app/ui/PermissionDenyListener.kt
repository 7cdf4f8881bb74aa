/*
 * Dialog button listener that denies the WebView's pending permission request, if any, and clears
 * both the request and its origin.
 */
package app.ui

import android.content.DialogInterface
import com.vt.hibrowser.webengine.webview.WebViewEx

class PermissionDenyListener(private val webView: WebViewEx) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        this.webView.permissionRequest?.deny()
        this.webView.pendingOrigin = null
        this.webView.permissionRequest = null
    }
}
