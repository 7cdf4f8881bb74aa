package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Creates and destroys a throwaway WebView once, so that WebView is initialized ahead of use.
 */
internal object WebViewWarmer {
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var warmedUp = false

    fun warmUp(context: Context) {
        // warmedUp is volatile, so a call on any thread sees a finished warm-up. Repeated posts
        // return here once it is set.
        if (warmedUp) return

        // WebView must be created on main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { warmUp(context) }
            return
        }

        val start = System.currentTimeMillis()

        try {
            // Pre-initialize WebView
            val webView = WebView(context)
            // Script, images and network loads are off, so the throwaway view fetches and runs
            // nothing.
            webView.settings.apply {
                javaScriptEnabled = false
                loadsImagesAutomatically = false
                blockNetworkImage = true
                blockNetworkLoads = true
                cacheMode = WebSettings.LOAD_NO_CACHE
            }

            // Create and destroy immediately to warm up the engine
            webView.destroy()

            warmedUp = true

            val elapsed = System.currentTimeMillis() - start
        } catch (e: Exception) {
        }
    }
}
