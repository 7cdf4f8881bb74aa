/*
 * Configures a WebView for one browser tab and relays its page, window, download, full-screen and
 * permission events to the window callback. Two inner clients do the work. Client resets per-page
 * media state when a different URL starts, runs a script once a page finishes, blocks ads, and
 * passes every other request URL to the media probe. ChromeClient tracks progress and title, wires
 * up new windows, and turns a site's camera or microphone request into a confirmation dialog.
 * Media probes run in an IO coroutine scope and share the URL sets, which is why those sets are
 * locked. Permission state lives across the dialog, the runtime request and onPermissionsResult,
 * which clears it.
 */
package com.vt.hibrowser.webengine.webview

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.AppStrings
import app.ui.MediaCleanupJob
import app.ui.MediaInfoParser
import app.ui.PermissionDenyListener
import app.ui.PermissionDialogListener
import app.ui.VideoDetectionTask
import app.ui.WebInjector
import app.ui.WebViewDownloadListener
import app.ui.WebViewLongClickListener
import com.vt.hibrowser.model.VideoInfo
import com.vt.hibrowser.webengine.InjectionConfig
import com.vt.hibrowser.webengine.WebEngineWindowProviderCallback
import com.vt.hibrowser.webengine.fromAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * The WebView of one browser tab: page events go to [callback], long taps to [longTapListener],
 * site permission requests are confirmed in a dialog, and user scripts are injected by [injector].
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class WebViewEx(context: Context, val callback: WebEngineWindowProviderCallback) : WebView(context) {
    companion object {
        const val TAG = "WebViewEx"

        /** [url] without its query and fragment. */
        fun baseUrlOf(url: String): String = url.substringBefore('#').substringBefore('?')

        /** Key that identifies one HLS stream, whatever query parameters its URL carries. */
        fun getM3U8StreamKey(webView: WebViewEx, url: String): String = baseUrlOf(url)

        /**
         * Returns the live set, not a copy; code in this class locks on that set whenever it reads
         * or changes it.
         */
        fun getDetectedM3U8BasePaths(webView: WebViewEx): MutableSet<String> = webView.detectedM3U8BasePaths

        fun getKnownMediaPlaylistUrls(webView: WebViewEx): MutableSet<String> = webView.knownMediaPlaylistUrls

        /** Turns what [mediaInfo] found into a [VideoInfo] and offers it to the page's video list. */
        fun storeVideoInfoWithMetadata(
            webView: WebViewEx,
            mediaUrl: String,
            mediaInfo: MediaInfoParser.MediaInfo,
            pageTitle: String,
            pageUrl: String
        ) {
            // The duration is formatted as h:mm:ss: 3725 seconds gives 1:02:05 (3725/3600 = 1,
            // 3725/60 % 60 = 2, 3725 % 60 = 5). A null duration stays null.
            val seconds = mediaInfo.durationSeconds
            // The MIME type is guessed from the URL without its query and fragment, so "a.mp4?x=1"
            // is judged by "a.mp4".
            val videoInfo = VideoInfo(
                url = mediaUrl,
                title = pageTitle,
                thumbnail = null,
                duration = seconds?.let { "%d:%02d:%02d".format(it / 3600, it / 60 % 60, it % 60) },
                mimeType = VideoInfo.guessMimeType(baseUrlOf(mediaUrl)),
                durationSeconds = seconds,
                resolutions = mediaInfo.items,
                referer = pageUrl
            )
            // Posting makes the detection task run on the view's thread, whatever thread calls
            // this method.
            webView.post(VideoDetectionTask(webView, pageUrl, mediaUrl, videoInfo))
        }
    }

    /** Told about the videos found on the current page. */
    interface VideoCallback {
        fun addDetectedVideo(videoInfo: VideoInfo)
        fun onVideoInspected()
    }

    interface LongTapListener {
        fun onLongTap()
    }

    /** True once the current page finished loading. */
    var isPageLoaded = false
    /** Load progress of the current page, 0..100. */
    var pageProgress = 0
    /** The page currently shown, set when it starts loading. */
    var pageUri: Uri? = null

    /**
     * The default behaviour: a long tap on a link or an image link with a non-empty URL asks for a
     * new tab, and any other long tap, including one with an empty hit result, counts as a long
     * tap on the page.
     */
    var longTapListener: LongTapListener = object : LongTapListener {
        override fun onLongTap() {
            val result = hitTestResult
            val url = result.extra
            if (!url.isNullOrEmpty() && (result.type == HitTestResult.SRC_ANCHOR_TYPE ||
                        result.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                callback.onOpenInNewTabRequested(url)
            } else {
                callback.onPageLongTap()
            }
        }
    }

    /** Per-tab ad-block choice; null follows the window's setting. */
    var adblockEnabled: Boolean? = null

    /** Proceed through SSL errors on this view (the user chose to trust the site). */
    private var trustSsl = false

    // Site permission request (camera / microphone) waiting for the user or for runtime permissions
    var permissionRequest: PermissionRequest? = null
    /**
     * The request waiting for an answer is held both here and in permissionRequest.
     * onPermissionsResult reads pendingGrantedResources as the resources allowed before the
     * runtime permissions were asked.
     */
    var pendingPermissionRequest: PermissionRequest? = null
    var pendingOrigin: String? = null
    var pendingGrantedResources: List<String>? = null
    var permissionDialog: AlertDialog? = null

    // Media streams seen on the current page
    var videoCallback: VideoCallback = object : VideoCallback {
        override fun addDetectedVideo(videoInfo: VideoInfo) {}
        override fun onVideoInspected() {}
    }
    /** Title of the current page, kept for the media probes that run off the main thread. */
    @Volatile var pageTitle: String = ""
    /**
     * addDetectedVideo keeps this list free of duplicate URLs, and clearDetectedMedia empties it
     * when a different page starts.
     */
    val detectedVideos = ArrayList<VideoInfo>()
    val batchItems: List<VideoInfo>
        get() = detectedVideos
    val pendingUrls = HashSet<String>()
    val detectedCount = AtomicInteger()
    /**
     * onMediaRequest stops probing once detectedCount reaches this value of 20; the count goes
     * back to zero for each new page.
     */
    val maxDetections = 20
    val detectedM3U8BasePaths = HashSet<String>()
    val knownMediaPlaylistUrls = HashSet<String>()

    /**
     * Built once per view from the injection rules in the app's assets, using the application
     * context.
     */
    val injector = WebInjector(context.applicationContext, InjectionConfig.fromAssets(context.applicationContext))
    /**
     * Jobs launched here run off the main thread, so any state they share with the view is locked.
     */
    private val mediaScope = CoroutineScope(Dispatchers.IO)

    init {
        with(settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = false
            // Together with setSupportMultipleWindows, this routes a page's window requests to
            // onCreateWindow, where the callback decides whether to open them.
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            // Compatibility mode lets an https page load some of its http content.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        isFocusable = true
        isFocusableInTouchMode = true
        setOnLongClickListener(WebViewLongClickListener(this))
        setDownloadListener(WebViewDownloadListener(this))
        webViewClient = Client()
        webChromeClient = ChromeClient()
    }

    fun addDetectedVideo(videoInfo: VideoInfo) {
        // A linear scan by URL, so adding the same URL twice keeps only the first entry.
        if (detectedVideos.none { it.url == videoInfo.url }) detectedVideos.add(videoInfo)
    }

    /**
     * A page requested [url]: .m3u8 and .mp4 URLs not seen yet on this page are probed, and those
     * long and large enough end up in [detectedVideos].
     */
    private fun onMediaRequest(url: String) {
        // The extension is checked on the base URL, so "v.mp4?t=1" counts as a video while
        // "v.mp4.html" does not.
        val base = baseUrlOf(url)
        if (!base.endsWith(".m3u8") && !base.endsWith(".mp4")) return
        if (detectedCount.get() >= maxDetections) return
        // A playlist is skipped when its exact URL is already known, or when its stream key was
        // seen before; add returns false for a key already present, so variants that differ only
        // in their query are probed once.
        if (base.endsWith(".m3u8")) {
            synchronized(knownMediaPlaylistUrls) { if (url in knownMediaPlaylistUrls) return }
            synchronized(detectedM3U8BasePaths) { if (!detectedM3U8BasePaths.add(getM3U8StreamKey(this, url))) return }
        }
        // A second request with the same base URL is dropped while the first is still pending; add
        // returns false for a duplicate.
        synchronized(pendingUrls) { if (!pendingUrls.add(baseUrlOf(url))) return }
        // Title and page URL are captured now, so the job reports the page it was started for even
        // if another page begins loading meanwhile.
        val title = pageTitle
        val pageUrl = pageUri?.toString() ?: ""
        // The probe runs in the IO scope; this method returns without waiting for it.
        mediaScope.launch { MediaCleanupJob(this@WebViewEx, url, title, pageUrl).cleanUp() }
    }

    private fun clearDetectedMedia() {
        detectedVideos.clear()
        detectedCount.set(0)
        synchronized(pendingUrls) { pendingUrls.clear() }
        synchronized(detectedM3U8BasePaths) { detectedM3U8BasePaths.clear() }
        synchronized(knownMediaPlaylistUrls) { knownMediaPlaylistUrls.clear() }
    }

    fun setTrustSsl(trust: Boolean) {
        trustSsl = trust
    }

    /** Renders pages dark (or not) where the WebView supports it. */
    @Suppress("DEPRECATION")
    fun updateDarkModeSettings(enabled: Boolean) {
        // forceDark serves Android 10-12; from 13 on the WebView darkens pages algorithmically
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.forceDark = if (enabled) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
        }
        // On Android 13 and above both settings are written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings.isAlgorithmicDarkeningAllowed = enabled
        }
    }

    /** Makes the view draw its content again (after it was hidden or resized). */
    fun forceRefreshRendering() {
        // invalidate schedules a redraw and requestLayout a new measure and layout pass.
        invalidate()
        requestLayout()
    }

    /**
     * Result of the runtime permission request made for [permissionRequest]: grants what was
     * allowed before plus every resource whose permission is now granted, or denies.
     */
    fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        val request = permissionRequest ?: return
        // Starts from the resources allowed earlier and copies them, so the pending list itself is
        // not changed.
        val granted = ArrayList(pendingGrantedResources ?: emptyList())
        for (i in permissions.indices) {
            // 0 is PERMISSION_GRANTED, and a missing entry in a shorter grantResults array counts
            // as not granted.
            if (grantResults.getOrNull(i) != 0) continue
            when (permissions[i]) {
                "android.permission.RECORD_AUDIO" -> granted.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                "android.permission.CAMERA" -> granted.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
            }
        }
        // Grants only what was collected: a site asking for microphone and camera where only the
        // microphone is allowed gets audio capture alone.
        if (granted.isEmpty()) request.deny() else request.grant(granted.toTypedArray())
        // Cleared so that a later result finds no request and returns at the first line.
        permissionRequest = null
        pendingGrantedResources = null
        pendingOrigin = null
    }

    private inner class Client : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            isPageLoaded = false
            // Media state is reset only when the URL differs from the current page, so a reload of
            // the same URL keeps the detected videos. Uri equality compares the full string.
            if (url?.let { Uri.parse(it) } != pageUri) clearDetectedMedia()
            pageUri = url?.let { Uri.parse(it) }
            // The injector gets the new URL before the window callback is told that the page
            // started.
            if (url != null) injector.updateRulesForUrl(url)
            callback.onPageStarted(url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            isPageLoaded = true
            // The script runs after every finished load, and its result is ignored.
            evaluateJavascript(Scripts.touchTrackingScript, null)
            callback.onPageFinished(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            return callback.shouldOverrideUrlLoading(request.url.toString())
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
            // A per-tab setting overrides the window's setting, and null defers to it. This method
            // runs off the UI thread, so the blocked-ad report is posted. A blocked request gets
            // an empty text/plain body instead of going to the network.
            if ((adblockEnabled ?: callback.isAdBlockingEnabled()) && callback.isAd(request, pageUri)) {
                post { callback.onBlockedAd(request.url) }
                return WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
            }
            // Requests that are not blocked pass through the media check, and returning null lets
            // the WebView load them as usual.
            onMediaRequest(request.url.toString())
            return null
        }

        @SuppressLint("WebViewClientOnReceivedSslError")
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            // The load goes on only after setTrustSsl(true); otherwise every SSL error cancels it.
            if (trustSsl) handler.proceed() else handler.cancel()
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            pageProgress = newProgress
            // The injector sees every progress step, before the window callback does.
            injector.onPageProgress(this@WebViewEx, newProgress)
            callback.onProgressChanged(newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            pageTitle = title ?: ""
            callback.onReceivedTitle(title ?: "")
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            if (icon != null) callback.onReceivedIcon(icon)
        }

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // A null window from the callback returns false, which tells the WebView that no
            // window was created.
            val newWebView = callback.onCreateWindow(isDialog, isUserGesture) ?: return false
            // The transport carries the new WebView back to the page, and the message only takes
            // effect once it is sent.
            val transport = resultMsg.obj as WebViewTransport
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }

        override fun onCloseWindow(window: WebView) {
            callback.closeWindow(window)
        }

        /**
         * The qualified outer callback is needed because the parameter named callback hides it;
         * the CustomViewCallback is not kept.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
            this@WebViewEx.callback.onShowCustomView(view)
        }

        override fun onHideCustomView() {
            callback.onHideCustomView()
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            val activity = callback.activity
            // Without an activity there is nowhere to show the dialog, so the site is refused at
            // once.
            if (activity == null) {
                request.deny()
                return
            }
            val audio = PermissionRequest.RESOURCE_AUDIO_CAPTURE in request.resources
            val video = PermissionRequest.RESOURCE_VIDEO_CAPTURE in request.resources
            // The message depends on which capture resources are asked for; any other resource
            // gets the generic confirmation text.
            val message = when {
                audio && video -> AppStrings.request_media
                audio -> AppStrings.request_audio
                video -> AppStrings.request_video
                else -> AppStrings.web_perm_request_confirmation
            }
            // State is stored before the dialog opens, because the dialog listeners and
            // onPermissionsResult read it.
            permissionRequest = request
            pendingPermissionRequest = request
            pendingOrigin = request.origin.toString()
            // Not cancelable, so the user must press allow or deny, and the origin's host is used
            // as the title.
            permissionDialog = AlertDialog.Builder(activity)
                .setTitle(request.origin.host)
                .setMessage(message)
                .setPositiveButton(AppStrings.allow, PermissionDialogListener(this@WebViewEx, activity))
                .setNegativeButton(AppStrings.deny, PermissionDenyListener(this@WebViewEx))
                .setCancelable(false)
                .show()
        }

        override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            // The site withdrew its request, so the dialog is closed and the stored request and
            // origin are cleared.
            permissionDialog?.dismiss()
            permissionDialog = null
            pendingPermissionRequest = null
            permissionRequest = null
            pendingOrigin = null
        }
    }
}
