/*
 * Restores WebView state by deleting the app_webview data and WebView cache directories, then
 * renaming their _backup copies into place.
 */
package app.ui

import com.vt.hibrowser.TVBro
import java.io.File

object WebViewBackupRestore {

    /**
     * Replaces the WebView data and cache directories with their backups.
     */
    fun restore() {
        val webViewDir = File(TVBro.instance.filesDir.parentFile!!.absolutePath + "/app_webview")
        webViewDir.deleteRecursively()
        val webViewCacheDir = File(TVBro.instance.cacheDir.absolutePath + "/WebView")
        webViewCacheDir.deleteRecursively()
        // When a backup does not exist, renameTo returns false and that directory stays deleted.
        File(TVBro.instance.filesDir.parentFile!!.absolutePath + "/app_webview_backup").renameTo(webViewDir)
        File(TVBro.instance.cacheDir.absolutePath + "/WebView_backup").renameTo(webViewCacheDir)
    }
}
