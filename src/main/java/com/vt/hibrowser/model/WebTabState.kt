package com.vt.hibrowser.model

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.webengine.webview.WebViewWebEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * A browser tab's stored state: the columns of the tabs table. Normal and incognito tabs are kept
 * apart by [incognito] and ordered by [position].
 */
data class WebTabState(
    var id: Long = 0,
    var url: String = "",
    var title: String = "",
    var selected: Boolean = false,
    var thumbnailHash: String? = null,
    var faviconHash: String? = null,
    var incognito: Boolean = false,
    var position: Int = 0,
    var wvState: ByteArray? = null,
    var wvStateFileName: String? = null,
    var adblock: Boolean? = null,
    var scale: Float? = null
) {
    // The members below are not columns: they live only while the browser runs.

    /** A tab built from [stateToReuse] to show [currentUrl], keeping its preview. */
    constructor(stateToReuse: WebTabState, currentUrl: String, view: View?, previewBitmap: Bitmap?) : this(
        url = currentUrl,
        title = stateToReuse.title,
        incognito = stateToReuse.incognito,
        adblock = stateToReuse.adblock,
        scale = stateToReuse.scale
    ) {
        this.previewBitmap = previewBitmap
        this.parentTabId = stateToReuse.id
        this.parentTabUrl = stateToReuse.url
    }

    private var engine: WebViewWebEngine? = null

    /** The tab's web engine; its view is made when the tab is first shown. */
    val webEngine: WebViewWebEngine
        get() = engine ?: WebViewWebEngine(this).also { engine = it }

    /** The tab that opened this one (a popup), or -1. */
    var parentTabId: Long = -1L
    /** The URL the opening tab showed when it opened this one. */
    var parentTabUrl: String = ""
    var previewBitmap: Bitmap? = null
    /** Stored settings of the page's host, once looked up. */
    var hostConfig: HostConfig? = null
    var hookEnabled: Boolean? = null

    /** Looks up (and with [create], adds) the stored settings of the current page's host. */
    suspend fun findHostConfig(create: Boolean): HostConfig? {
        val host = try { Uri.parse(url).host } catch (e: Exception) { null }
        if (host.isNullOrEmpty()) {
            hostConfig = null
            return null
        }
        val found = withContext(Dispatchers.IO) {
            val dao = AppDatabase.db.hostsDao()
            dao.findByHostName(host) ?: if (create) {
                HostConfig(host).also { it.id = dao.insert(it) }
            } else null
        }
        hostConfig = found
        return found
    }

    /** Stores the tab's zoom ([scale] as a percent; null: not set) as its host's page zoom, adding the host's row if needed. */
    suspend fun savePageZoomToHostConfig() {
        val config = findHostConfig(true) ?: return
        config.pageZoom = scale?.let { Math.round(it * 100) }
        withContext(Dispatchers.IO) { AppDatabase.db.hostsDao().updatePageZoom(config.hostName, config.pageZoom) }
    }

    /** Stores [bitmap] as the tab's thumbnail (a PNG in the cache folder) and keeps it in memory. */
    suspend fun updateThumbnail(context: Context, bitmap: Bitmap) {
        previewBitmap = bitmap
        val name = thumbnailFileName(id)
        withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, THUMBNAILS_DIR)
            dir.mkdirs()
            FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        thumbnailHash = name
    }

    fun changeHookEnableSetting(enabled: Boolean) {
        hookEnabled = enabled
        hostConfig?.hookEnable = enabled
    }

    /** The tab's video-detection choice for its host: the one made this session, else the stored one (null: not set). */
    suspend fun getHookEnableSetting(): Boolean? = hookEnabled ?: findHostConfig(false)?.hookEnable

    /** Takes the tab's web view off screen and frees it. */
    fun onDestroy() {
        val webView = engine?.getView() as? WebView
        engine = null
        if (webView == null) return
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    // Tabs are told apart by identity: two new tabs with the same fields are still two tabs.
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    companion object {
        const val THUMBNAILS_DIR = "tab_thumbnails"

        fun thumbnailFileName(tabId: Long): String = "tab_$tabId.png"
    }
}
