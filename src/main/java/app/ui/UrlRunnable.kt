/*
 * Runnable that uses an action code either to pass the string to decoderReleased on an audio event
 * dispatcher or to load it in the interface's WebView.
 */
package app.ui

import androidx.media3.exoplayer.audio.AudioRendererEventListener
import com.vt.hibrowser.webengine.webview.AndroidJSInterface

class UrlRunnable(private val value: Any, private val action: Int, private val url: String) : Runnable {
    override fun run() {
        when (action) {
            0 -> (value as AudioRendererEventListener.EventDispatcher).decoderReleased(url)
            else -> (value as AndroidJSInterface).webView.loadUrl(url)
        }
    }
}
