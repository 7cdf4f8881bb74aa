package com.vt.hibrowser.webengine.webview

import android.webkit.JavascriptInterface
import app.ui.BookmarkUsefulTask
import app.ui.DelayedActionRunnable
import app.ui.UrlRunnable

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
    fun navigate(url: String) {
        webView.post(UrlRunnable(this, 1, url))
    }

    @JavascriptInterface
    fun navigateBack() {
        webView.post { webView.goBack() }
    }

    /**
     * Trusts the site's certificate and loads the tab again. Not offered to page scripts, since any
     * site could call it: trusting a certificate is the user's choice.
     */
    fun reloadWithSslTrust() {
        webView.post(DelayedActionRunnable(this, 1))
    }

    @JavascriptInterface
    fun markBookmarkRecommendationAsUseful(bookmarkId: Int) {
        val callback = webEngine.windowProviderCallback ?: return
        webView.post(BookmarkUsefulTask(callback, bookmarkId))
    }

    @JavascriptInterface
    fun onEditHomePageBookmarkSelected(index: Int) {
        val callback = webEngine.windowProviderCallback ?: return
        webView.post { callback.onEditHomePageBookmarkSelected(index) }
    }
}
