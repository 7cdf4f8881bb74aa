/*
 * Runnable that branches on kind: 0 passes target to a static call on a spherical video view, and
 * any kind other than 0 or 1 treats target as a Context and deletes its cache directories.
 */
package app.ui

import android.content.Context
import android.os.RemoteException
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import java.io.File

class DeferredCacheTask(
    private val target: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> SphericalGLSurfaceView.a(target as SphericalGLSurfaceView)
            1 -> {
                val host = target as SearchHost
                try {
                    host.javaClass
                } catch (e: RemoteException) {
                }
            }
            else -> {
                val context = target as Context

                // Each deletion has its own try, so a failure in one directory still lets the
                // later ones run.
                try {
                    context.cacheDir?.deleteRecursively()
                } catch (e: Exception) {
                }

                try {
                    // externalCacheDir can be null when external storage is unavailable, hence the
                    // safe call.
                    context.externalCacheDir?.deleteRecursively()
                } catch (e: Exception) {
                }

                try {
                    // WebView caches sit under the app data directory rather than cacheDir, so
                    // they are removed by path.
                    val dataDir = context.applicationInfo.dataDir
                    val cache = File(dataDir, "app_webview/Cache")
                    val code = File(dataDir, "app_webview/Code Cache")
                    if (cache.exists()) cache.deleteRecursively()
                    if (code.exists()) code.deleteRecursively()
                } catch (e: Exception) {
                }
            }
        }
    }
}
