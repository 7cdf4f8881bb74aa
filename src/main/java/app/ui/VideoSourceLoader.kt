/*
 * Chooses a parser by the URL's extension. .m3u8 and .mp4 addresses go to MediaInfoParser with the
 * referer and cookies. Any other address returns an UNKNOWN MediaInfo that reports an unsupported
 * format.
 */
package app.ui

import com.vt.hibrowser.webengine.webview.WebViewEx

class VideoSourceLoader(private val videoSource: String, private val referer: String, private val cookies: Int) {
    suspend fun run(): Any {
        return try {
            when {
                // Case-sensitive suffix match on the URL without its query and fragment, so
                // "a.m3u8?x=1" is a playlist.
                WebViewEx.baseUrlOf(videoSource).endsWith(".m3u8") -> {
                    MediaInfoParser.parseM3u8(videoSource, referer, cookies)
                }

                WebViewEx.baseUrlOf(videoSource).endsWith(".mp4") -> {
                    MediaInfoParser.parseMp4(videoSource, referer, cookies)
                }

                else -> {
                    MediaInfoParser.MediaInfo(
                        url = videoSource,
                        mediaType = MediaInfoParser.MediaType.UNKNOWN,
                        error = "Unsupported video format"
                    )
                }
            }
        } catch (e: Exception) {
            MediaInfoParser.MediaInfo(
                url = videoSource,
                mediaType = MediaInfoParser.MediaType.UNKNOWN,
                error = e.message ?: "Unknown error"
            )
        }
    }

}
