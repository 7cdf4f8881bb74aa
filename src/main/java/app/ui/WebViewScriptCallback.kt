/*
 * Receives the result of a document-readiness script. It either reposts the retry task or captures
 * the WebView as a bitmap and passes it to BitmapDeliveryLambda with the deferred.
 */
package app.ui

import android.graphics.Bitmap
import android.os.Handler
import android.webkit.ValueCallback
import kotlinx.coroutines.CompletableDeferred
import com.vt.hibrowser.webengine.webview.BitmapDeliveryLambda
import com.vt.hibrowser.webengine.webview.ScreenshotReadyRunnable
import com.vt.hibrowser.webengine.webview.captureView
import com.vt.hibrowser.webengine.webview.WebViewEx

class WebViewScriptCallback(
    private val requireVersion: Boolean,
    private val webViewVersion: Int,
    private val retryTask: ScreenshotReadyRunnable,
    private val webView: WebViewEx,
    private val handler: Handler,
    private val deferred: CompletableDeferred<Bitmap>
) : ValueCallback<String?> {

    override fun onReceiveValue(value: String?) {
        // The script result arrives as a quoted string
        val isDocumentReady = if (value != null) {
            val docState = value.replace("\"", "")
            "complete" == docState || "interactive" == docState
        } else {
            false
        }

        // A retry happens only when requireVersion is false or the version is below 90, the
        // document is not ready, and fewer than 30 attempts have been made. Each retry reposts
        // after 500 ms, so waiting tops out near 15 s; after that the view is captured even if the
        // document is still not ready.
        if ((!requireVersion || webViewVersion < 90) && !isDocumentReady &&
            retryTask.attempts < 30
        ) {
            retryTask.attempts++
            handler.postDelayed(retryTask, 500L)
        } else {
            webView.captureView { bitmap -> bitmap?.let(BitmapDeliveryLambda(deferred)) }
        }
    }
}
