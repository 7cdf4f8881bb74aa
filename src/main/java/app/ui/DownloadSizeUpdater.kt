/*
 * Puts a download's byte size into a Compose state, reusing the size already stored on the
 * download or asking the server for it on the IO dispatcher. The request sends the download's user
 * agent, its referer and the WebView cookies for the URL when present. A size found this way is
 * also written back to the download. Any failure, missing size or non-200 reply stores -1, but
 * coroutine cancellation is rethrown.
 */
package app.ui

import androidx.compose.runtime.MutableState
import android.webkit.CookieManager
import com.vt.hibrowser.model.Download
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * Puts the download's size into sizeState, asking the server for it when it is not known yet;
 * -1 is stored when the size can't be determined.
 */
private suspend fun updateDownloadSize(download: Download, sizeState: MutableState<Long>) {
    // Only a positive stored size is reused without a request; zero or a negative value counts as
    // unknown.
    if (download.size > 0) {
        updateSize(sizeState, download.size)
    } else {
        try {
            // The blocking connection runs off the caller's thread.
            withContext(Dispatchers.IO) {
                var urlConnection: HttpURLConnection? = null
                try {
                    urlConnection = URL(download.url).openConnection() as HttpURLConnection
                    // Timeouts are in milliseconds: 10 s to read, 20 s to connect.
                    urlConnection.readTimeout = 10_000
                    urlConnection.connectTimeout = 20_000
                    urlConnection.setRequestProperty("User-Agent", download.userAgentString)
                    val referer = download.referer
                    if (referer != null) {
                        urlConnection.setRequestProperty("Referer", referer)
                    }
                    val cookie = CookieManager.getInstance().getCookie(download.url)
                    if (cookie != null) {
                        urlConnection.setRequestProperty("cookie", cookie)
                    }
                    urlConnection.setUseCaches(false)
                    urlConnection.connect()

                    // Only 200 counts as success, so a 206 or 404 reply stores -1.
                    if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                        // getContentLength gives -1 when the length is missing or does not fit in
                        // an Int, so bodies over 2 GiB fall through to -1 here.
                        val fileSize = urlConnection.getContentLength().toLong()

                        if (fileSize > 0) {
                            // Stored on the download so a later call takes the first branch
                            // without a request.
                            download.size = fileSize
                            updateSize(sizeState, fileSize)

                            if (urlConnection.headerFields.containsKey("Content-Disposition")) {
                                val filename = urlConnection.getHeaderField("Content-Disposition")
                                val contentType = urlConnection.getHeaderField("Content-Type")
                            }
                        } else {
                            updateSize(sizeState, -1L)
                        }
                    } else {
                        // Request failed
                        urlConnection.responseCode
                        updateSize(sizeState, -1L)
                    }
                } catch (e: Exception) {
                    // Covers a malformed URL, a failed cast, a timeout or an I/O error inside the
                    // block.
                    updateSize(sizeState, -1L)
                } finally {
                                                            // Runs on every path; the connection is still null
                                                            // when the URL or openConnection threw.
                                                            urlConnection?.disconnect()
                }
            }
        } catch (e : Exception) {
            // Cancellation is passed on; any other exception that escapes the IO block also stores -1.
            if (e is CancellationException) throw e
            updateSize(sizeState, -1L)
        }
    }
}
