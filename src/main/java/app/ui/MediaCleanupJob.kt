/*
 * Checks one detected media URL and either stores its metadata on the WebViewEx or drops its
 * stream key from the web view's detected M3U8 set. The VideoSourceLoader call runs on
 * AppDispatchers.IO within a five-second limit. A null, live or empty result, or any exception,
 * removes the key when the URL's base ends in .m3u8, while a timeout leaves it in place.
 */
package app.ui

import com.vt.hibrowser.webengine.webview.WebViewEx
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class MediaCleanupJob(
    private val webView: WebViewEx,
    private val mediaUrl: String,
    private val pageTitle: String,
    private val pageUrl: String,
) {
    suspend fun cleanUp() {
        try {
            // 5000 ms bounds the IO lookup and the bookkeeping together; on expiry the work is
            // cancelled and the TimeoutCancellationException is caught below.
            withTimeout(5000) {
                val mediaInfo = withContext(AppDispatchers.IO) {
                    VideoSourceLoader(mediaUrl, pageUrl, 0).run() as MediaInfoParser.MediaInfo
                }
                if (mediaInfo == null) {
                    // Only a base URL ending in .m3u8 has a stream key to drop; other URLs are
                    // just not stored.
                    if (WebViewEx.baseUrlOf(mediaUrl).endsWith(".m3u8")) {
                        val m3u8Key = WebViewEx.getM3U8StreamKey(webView, mediaUrl)
                        // The set itself is the lock, as in every access to it in this method.
                        synchronized(WebViewEx.getDetectedM3U8BasePaths(webView)) {
                            WebViewEx.getDetectedM3U8BasePaths(webView).remove(m3u8Key)
                        }
                    }
                    return@withTimeout
                }

                if (mediaInfo.isLive) {
                    if (WebViewEx.baseUrlOf(mediaUrl).endsWith(".m3u8")) {
                        val m3u8Key = WebViewEx.getM3U8StreamKey(webView, mediaUrl)
                        synchronized(WebViewEx.getDetectedM3U8BasePaths(webView)) {
                            WebViewEx.getDetectedM3U8BasePaths(webView).remove(m3u8Key)
                        }
                    }
                    return@withTimeout
                }

                // Unknown type with no pid and no items is handled like a failed lookup.
                if (mediaInfo.mediaType == MediaInfoParser.MediaType.UNKNOWN && mediaInfo.pid == null && mediaInfo.items.isEmpty()) {
                    if (WebViewEx.baseUrlOf(mediaUrl).endsWith(".m3u8")) {
                        val m3u8Key = WebViewEx.getM3U8StreamKey(webView, mediaUrl)
                        synchronized(WebViewEx.getDetectedM3U8BasePaths(webView)) {
                            WebViewEx.getDetectedM3U8BasePaths(webView).remove(m3u8Key)
                        }
                    }
                    return@withTimeout
                }

                // Each variant's mediaPlaylistUrl is marked known and its stream key added to the
                // detected set; items with a null URL are skipped.
                if (mediaInfo.mediaType == MediaInfoParser.MediaType.M3U8_MASTER) {
                    mediaInfo.items.forEach { item ->
                        item.mediaPlaylistUrl?.let { playlistUrl ->
                            synchronized(WebViewEx.getKnownMediaPlaylistUrls(webView)) {
                                WebViewEx.getKnownMediaPlaylistUrls(webView).add(playlistUrl)
                            }
                            val streamKey = WebViewEx.getM3U8StreamKey(webView, playlistUrl)
                            synchronized(WebViewEx.getDetectedM3U8BasePaths(webView)) {
                                WebViewEx.getDetectedM3U8BasePaths(webView).add(streamKey)
                            }
                        }
                    }
                }

                // Reached only for a result that is non-null, not live and not empty.
                WebViewEx.storeVideoInfoWithMetadata(
                    webView,
                    mediaUrl,
                    mediaInfo,
                    pageTitle,
                    pageUrl
                )
            }
        } catch (e: TimeoutCancellationException) {
            // A timeout leaves the detected stream key in place
        } catch (e: Exception) {
            if (WebViewEx.baseUrlOf(mediaUrl).endsWith(".m3u8")) {
                val m3u8Key = WebViewEx.getM3U8StreamKey(webView, mediaUrl)
                synchronized(WebViewEx.getDetectedM3U8BasePaths(webView)) {
                    WebViewEx.getDetectedM3U8BasePaths(webView).remove(m3u8Key)
                }
            }
        }
    }
}
