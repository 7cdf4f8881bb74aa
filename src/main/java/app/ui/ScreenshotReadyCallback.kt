package app.ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import com.vt.hibrowser.webengine.webview.captureView
import com.vt.hibrowser.webengine.webview.WebViewEx

/**
 * onReceiveValue callback which checks if the document state is ready; if it is not, it posts
 * [CallbackRunnable2] to the main thread after two seconds.
 */
class ScreenshotReadyCallback(val webView: WebViewEx, val callback: (Bitmap) -> Unit): ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // Quotes are stripped from the returned string; null becomes empty, which counts as not
        // ready.
        val state:String = value?.replace("\"", "") ?: ""
        if (state == "complete" || state == "interactive"){
            webView.captureView { bitmap -> bitmap?.let(callback) }
        } else {
            // Not ready yet: retry after 2000 ms on the main thread.
            Handler(Looper.getMainLooper()).postDelayed(CallbackRunnable2(2, webView, callback), 2000L)
        }
    }
}
