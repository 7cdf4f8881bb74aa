package app.ui

import com.vt.hibrowser.model.VideoInfo
import com.vt.hibrowser.webengine.webview.WebViewEx

class VideoDetectionTask(
    private val webView: WebViewEx,
    private val pageUrl: String?,
    private val url: String,
    private val videoInfo: VideoInfo
) : Runnable {
    override fun run() {
        // Si la página del WebView cambió, se descarta la detección
        val currentPageUrl = webView.pageUri?.toString()

        // A null pageUrl skips the page check entirely.
        if (pageUrl != null && pageUrl != currentPageUrl) {
            // A stale .m3u8 detection drops its base URL from pendingUrls, with removal locked on
            // that set.
            if (WebViewEx.baseUrlOf(url).endsWith(".m3u8")) {
                val baseUrl = WebViewEx.baseUrlOf(url)
                synchronized(webView.pendingUrls) {
                    webView.pendingUrls.remove(baseUrl)
                }
            }
            return
        }

        // Limitar el número total de detecciones
        if (webView.detectedCount.get() >= webView.maxDetections) {
            return
        }

        // Solo se aceptan vídeos de al menos 60 s y 360p
        val duration = videoInfo.durationSeconds ?: 0
        // A missing duration or an empty resolution list counts as 0 and is rejected.
        val maxResolution = videoInfo.resolutions.maxOfOrNull { it.height }  ?: 0
        if (duration < 60) {
            // Vídeo demasiado corto
        } else if (maxResolution < 360) {
            // Resolución demasiado baja
        } else {
            webView.addDetectedVideo(videoInfo)
            webView.videoCallback.addDetectedVideo(videoInfo)
            webView.detectedCount.incrementAndGet()

            // Notificar la inspección si hay elementos en lote
            if (webView.batchItems.isNotEmpty()) {
                webView.batchItems.size
                webView.videoCallback.onVideoInspected()
            }
        }
    }
}
