/*
 * Runs one of two deferred actions chosen by kind: 0 forwards a video input format change and its
 * decoder reuse evaluation to a renderer event dispatcher, and any other value applies a user
 * agent string to a weakly held web view.
 */
package app.ui

import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.vt.hibrowser.webengine.webview.WebViewEx
import com.vt.hibrowser.webengine.webview.WebViewWebEngine
import java.lang.ref.WeakReference

class DispatchRunnable4(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (first as VideoRendererEventListener.EventDispatcher).inputFormatChanged(
                second as Format,
                third as DecoderReuseEvaluation
            )

            else -> {
                val webViewRef = first as WeakReference<*>
                val webViewWebEngine = second as WebViewWebEngine
                val safeUA = third as String
                try {
                    // The weak reference may already be cleared when this runs, and any throwable
                    // from the lookup or the setting is swallowed, so a stale view is simply
                    // skipped.
                    val webView = webViewRef.get() as WebViewEx?
                    if (webView != null && webView.context != null) {
                        webView.settings.userAgentString = safeUA
                    }
                    return
                } catch (_: Throwable) {
                }
                return
            }
        }
        return
    }
}
