/*
 * Runnable that drops a still-pending back request and reports it as not consumed, but only if no
 * newer back request has replaced it.
 */
package app.ui

import com.vt.hibrowser.webengine.webview.WebViewWebEngine

/**
 * 回退请求仍未被网页处理时，清除挂起的回退请求并通知回调
 */
class BackNotConsumedTask(private val navCounter: Int, private val webviewwebengine: WebViewWebEngine):Runnable {
    override fun run() {
        // A different id means a later back request took over, so that one is left alone.
        if (navCounter == webviewwebengine.backRequestId && webviewwebengine.pendingBackRequest != null) {
            webviewwebengine.pendingBackRequest = null
            webviewwebengine.pendingBackData = null

            // 通知回调回退未被处理
            webviewwebengine.windowProviderCallback?.onJsBackNotConsumed()
        }
    }

}
