package com.vt.hibrowser.webengine.webview

import android.webkit.JavascriptInterface
import app.ui.BookmarkUsefulTask

/**
 * Bridge for the browser's own pages (home page, error pages), registered on each tab's web view
 * as [NAME]. Every call is posted to the web view's thread.
 */
class AndroidJSInterface(
    val webEngine: WebViewWebEngine,
    val webView: WebViewEx
) {
    companion object {
        const val NAME = "TVBro"
    }

    @JavascriptInterface
    fun markBookmarkRecommendationAsUseful(bookmarkId: Int) {
        val callback = webEngine.windowProviderCallback ?: return
        webView.post(BookmarkUsefulTask(callback, bookmarkId))
    }
}
