package com.vt.hibrowser.webengine

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.vt.hibrowser.model.HomePageLink

/**
 * What a tab's web engine needs from the window (browser activity) that shows it: page events,
 * new windows, downloads, permissions, ad blocking and the home-page bridge.
 */
interface WebEngineWindowProviderCallback {
    /** The activity the web view lives in, or null once it is gone. */
    val activity: Activity?

    fun onPageStarted(url: String?)
    fun onPageFinished(url: String?)
    fun onProgressChanged(newProgress: Int)
    fun onReceivedTitle(title: String)
    fun onReceivedIcon(icon: Bitmap)

    /** True when the window handles [url] itself (other apps, intent: links ...). */
    fun shouldOverrideUrlLoading(url: String): Boolean

    /** A link under the cursor was long-tapped. */
    fun onOpenInNewTabRequested(url: String)

    /** The page was long-tapped where there is no link (copy / paste offered). */
    fun onPageLongTap() {}

    /** A page asks for a new window; returns the web view to load it in, or null to block it. */
    fun onCreateWindow(dialog: Boolean, userGesture: Boolean): WebView?
    fun closeWindow(window: WebView)

    fun onShowCustomView(view: View)
    fun onHideCustomView()

    fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String?, contentLength: Long)

    /** Asks for runtime [permissions]; [geo] is true for a geolocation request. */
    fun requestPermissions(permissions: Array<String>, geo: Boolean)

    fun isAdBlockingEnabled(): Boolean
    fun isAd(request: WebResourceRequest, baseUri: Uri?): Boolean
    fun onBlockedAd(uri: Uri)

    /** The page did not answer a back request in time. */
    fun onJsBackNotConsumed()

    /** The page asks to move focus to the navigation bar. */
    fun requestNavBarFocus(payloadJson: String)

    /** Links the browser's home page shows. */
    val homePageLinks: List<HomePageLink>

    fun markBookmarkRecommendationAsUseful(bookmarkId: Int)
    fun onEditHomePageBookmarkSelected(index: Int)
}
