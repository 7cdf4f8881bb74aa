package com.vt.hibrowser.webengine.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast
import android.webkit.WebView
import app.ui.BackNotConsumedTask
import app.ui.WebViewScriptCallback
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.main.view.CursorLayout
import com.vt.hibrowser.model.VideoInfo
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.webengine.WebEngineWindowProviderCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The web engine of one tab: owns the tab's [WebViewEx], registers the JavaScript bridges on it and
 * answers the page's navigation-mode and back requests.
 */
class WebViewWebEngine(val tab: WebTabState) : NaviSwitchInterface.Callback {
    companion object {
        const val PLAYER_CONTROLS_NAME = "TVBroPlayer"
        const val NAVI_SWITCH_NAME = "NaviSwitch"
        /** How long a thumbnail may take, page load retries included. */
        const val THUMBNAIL_TIMEOUT_MS = 20_000L
        /** How long the page may take to answer a back request. */
        const val BACK_REQUEST_TIMEOUT_MS = 2000L

        val cookieManager: CookieManager
            get() = CookieManager.getInstance()
    }

    /** The window showing this tab; set by the activity before [getOrCreateView]. */
    var windowProviderCallback: WebEngineWindowProviderCallback? = null

    var webView: WebViewEx? = null
        private set

    /** The cursor frame around the web view, whose mode the page may switch. */
    var cursorLayout: CursorLayout? = null

    /** A posted switch back to cursor mode, if one is pending. */
    var pendingNavigationReset: Runnable? = null

    // Back request handed to the page, waiting for its answer
    var backRequestId = 0
    var pendingBackRequest: Runnable? = null
    var pendingBackData: String? = null

    /** User agent of this tab, or null for the WebView's default. */
    var userAgentString: String? = null
        set(value) {
            field = value
            webView?.settings?.userAgentString = value
        }

    @get:JvmName("view")
    val view: View?
        get() = webView

    fun getView(): View? = webView

    val url: String?
        get() = webView?.url

    /** Creates the tab's web view on first use and registers the JavaScript bridges on it. */
    fun getOrCreateView(context: Context): View {
        webView?.let { return it }
        val callback = windowProviderCallback
            ?: throw IllegalStateException("windowProviderCallback is not set")
        val wv = WebViewEx(context, callback)
        wv.addJavascriptInterface(AndroidJSInterface(this, wv), AndroidJSInterface.NAME)
        wv.addJavascriptInterface(PlayerControlsInterface(this), PLAYER_CONTROLS_NAME)
        wv.addJavascriptInterface(NaviSwitchInterface(this), NAVI_SWITCH_NAME)
        // the tab's own choice, else the one chosen for all tabs
        (userAgentString ?: TVBro.instance.userAgentString.value)?.let { wv.settings.userAgentString = it }
        webView = wv
        CoroutineScope(Dispatchers.IO).launch { DarkModeUpdater(wv).run() }
        return wv
    }

    /** Videos found on the tab's current page. */
    fun getDetectedVideos(): List<VideoInfo> = webView?.detectedVideos?.toList() ?: emptyList()

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    fun reload() {
        webView?.reload()
    }

    fun evaluateJavascript(script: String) {
        webView?.evaluateJavascript(script, null)
    }

    fun onUpdateAdblockSetting(enabled: Boolean) {
        webView?.adblockEnabled = enabled
    }

    /**
     * Hands a back key press to the page. Its answer comes through [onBackHandledByJs]; without one
     * within [BACK_REQUEST_TIMEOUT_MS] the window is told the back press was not consumed.
     */
    fun dispatchBackToPage() {
        val wv = webView ?: return
        pendingBackRequest?.let { wv.removeCallbacks(it) }
        backRequestId++
        val data = "{\"requestId\":$backRequestId}"
        val task = BackNotConsumedTask(backRequestId, this)
        pendingBackRequest = task
        pendingBackData = data
        wv.evaluateJavascript("window.dispatchEvent(new CustomEvent('tvbroback', {detail: $data}));", null)
        wv.postDelayed(task, BACK_REQUEST_TIMEOUT_MS)
    }

    /**
     * A thumbnail of the page once it is ready (document loaded), or null when the tab has no laid
     * out view or the capture fails.
     */
    suspend fun renderThumbnail(): Bitmap? = withContext(Dispatchers.Main) {
        val wv = webView ?: return@withContext null
        if (wv.width <= 0 || wv.height <= 0) return@withContext null
        val deferred = CompletableDeferred<Bitmap>()
        val handler = Handler(Looper.getMainLooper())
        val fallback = Bitmap.createBitmap(400, 266, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val retryTask = ScreenshotReadyRunnable(wv, deferred, fallback, handler)
        wv.evaluateJavascript(
            "document.readyState",
            WebViewScriptCallback(true, webViewMajorVersion(), retryTask, wv, handler, deferred)
        )
        withTimeoutOrNull(THUMBNAIL_TIMEOUT_MS) { AwaitBitmapCoroutine(deferred).run() }
    }

    /** Major version of the installed WebView, or 0 when unknown. */
    private fun webViewMajorVersion(): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return 0
        val versionName = WebView.getCurrentWebViewPackage()?.versionName ?: return 0
        return versionName.substringBefore('.').toIntOrNull() ?: 0
    }

    /** The part of [bitmap] inside [rect], clipped to the bitmap. */
    fun cropBitmapToRegion(bitmap: Bitmap, rect: Rect): Bitmap {
        val region = Rect(rect)
        if (!region.intersect(0, 0, bitmap.width, bitmap.height) || region.isEmpty) return bitmap
        return Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height())
    }

    // NaviSwitchInterface.Callback

    override fun getCurrentNavMode(): String =
        if (cursorLayout?.getCurrentNavigationMode() == CursorLayout.NavigationMode.PAGE_NAV_MODE) "page" else "cursor"

    override fun switchToPageNavMode() {
        cursorLayout?.setNavigationMode(CursorLayout.NavigationMode.PAGE_NAV_MODE)
    }

    override fun switchToDefaultCursorMode() {
        cursorLayout?.setNavigationMode(CursorLayout.NavigationMode.DEFAULT_CURSOR_MODE)
    }

    override fun showToast(message: String) {
        val context = webView?.context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onBackHandledByJs(requestId: Int, consumed: Boolean) {
        if (requestId == backRequestId) {
            // Already answered by the timeout
            val pending = pendingBackRequest ?: return
            webView?.removeCallbacks(pending)
            pendingBackRequest = null
            pendingBackData = null
        }
        if (!consumed) {
            windowProviderCallback?.onJsBackNotConsumed()
        }
    }

    override fun requestNavBarFocus(payloadJson: String) {
        windowProviderCallback?.requestNavBarFocus(payloadJson)
    }
}
