/*
 * Serves hand-built MP4 files from a local HTTP server that answers HEAD and Range requests. It
 * then replays the WebView callbacks for a page with two video sources. The tab's engine collects
 * the detected videos, and the media key lists them with duration and height; choosing one starts
 * the player on its URL. Small byte helpers assemble just enough ISO base media boxes for the
 * probe to read duration and frame size. A second test calls the probe directly on a file whose
 * moov box comes after a large mdat box.
 */
package com.vt.hibrowser

import android.content.Intent
import android.net.Uri
import app.ui.Mp4Probe
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.activity.video.VideoPlayerActivity
import com.vt.hibrowser.host.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

/** Videos on a page: found from the page's media requests, offered in a dialog, played when chosen. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {

    /**
     * Bound to port 0 in setUp, so the system picks a free port; url() reads it back from the
     * server's address.
     */
    private lateinit var server: HttpServer
    /**
     * Maps a path to the body the server returns. The handler looks up the request path without
     * its query, so "/short-360.mp4?t=1" is served from the "/short-360.mp4" entry.
     */
    private val files = HashMap<String, ByteArray>()
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        // Resets the database, tabs and active models, so the browser opens with only the page's
        // tab; the last check of the playback test expects exactly that one URL.
        TestDb.resetBrowser()
        files["/videos.html"] = ("<html><head><title>Two clips</title></head><body>" +
            "<video src=\"/long-720.mp4\"></video><video src=\"/short-360.mp4?t=1\"></video></body></html>").toByteArray()
        // a server that answers HEAD and byte ranges, as the probe asks
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = files[ex.requestURI.path]
                if (body == null) {
                    // Unknown paths get a 404 with no body (length -1).
                    ex.sendResponseHeaders(404, -1); ex.close(); return@createContext
                }
                // A header "bytes=100-" splits into "100" and an empty end, and the empty end
                // falls back to the last byte. With no header, both ends default to the whole
                // body.
                val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split('-')
                val start = range?.getOrNull(0)?.toIntOrNull() ?: 0
                // The end is clipped to the last index. For a 1,024-byte body, "bytes=0-4095"
                // yields 0..1023, answered with 206 and "bytes 0-1023/1024".
                val end = (range?.getOrNull(1)?.toIntOrNull() ?: (body.size - 1)).coerceAtMost(body.size - 1)
                val part = body.copyOfRange(start, end + 1)
                ex.responseHeaders.add("Content-Type", if (ex.requestURI.path.endsWith(".mp4")) "video/mp4" else "text/html")
                // HEAD reports only the full length and sends no body, so a client can learn the
                // file size without downloading it.
                if (ex.requestMethod == "HEAD") {
                    ex.responseHeaders.add("Content-Length", body.size.toString())
                    ex.sendResponseHeaders(200, -1); ex.close(); return@createContext
                }
                if (range != null) ex.responseHeaders.add("Content-Range", "bytes $start-$end/${body.size}")
                // The status is 206 only when a Range header came in; otherwise it is 200 with the
                // whole body.
                ex.sendResponseHeaders(if (range != null) 206 else 200, part.size.toLong())
                ex.responseBody.use { it.write(part) }
            }
            start()
        }
    }

    @After
    fun tearDown() = server.stop(0)

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val payload = ByteArrayOutputStream().apply { parts.forEach { write(it) } }.toByteArray()
        // A box's size counts its own 8-byte header, so box("mdat", ByteArray(1000)) is 1,008
        // bytes and begins 00 00 03 F0.
        return int(8 + payload.size) + type.toByteArray(Charsets.US_ASCII) + payload
    }

    /**
     * Big-endian 32-bit, the way box fields are stored: int(1000) gives 00 00 03 E8.
     */
    private fun int(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())

    /** The moov box of a [seconds] long [width]x[height] video (mvhd and one video track's tkhd, version 0). */
    private fun moov(seconds: Int, width: Int, height: Int): ByteArray {
        // Offsets are into the payload after version and flags: timescale 1000 at 12 and duration
        // at 16. So 90 seconds is stored as 90,000 ticks.
        val mvhd = ByteArray(100).also { int(1000).copyInto(it, 12); int(seconds * 1000).copyInto(it, 16) }
        // Width and height sit at 76 and 80 of the 84-byte tkhd payload as 16.16 fixed point,
        // hence the shift: 1280 becomes 0x05000000.
        val tkhd = ByteArray(84).also { int(width shl 16).copyInto(it, 76); int(height shl 16).copyInto(it, 80) }
        return box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd)))
    }

    /**
     * 24 bytes: a major brand, a zero minor version and two compatible brands. As a getter, it
     * builds a new array on each use.
     */
    private val ftyp get() = box("ftyp", "isom".toByteArray(), ByteArray(4), "isomavc1".toByteArray())

    @Test
    fun videosOfAPageAreListedAndTheChosenOnePlays() {
        // Ninety seconds at 720 lines and two minutes at 360 lines, so the dialog must show
        // 0:01:30, 0:02:00 and both heights.
        files["/long-720.mp4"] = ftyp + moov(90, 1280, 720) + box("mdat", ByteArray(1000))
        files["/short-360.mp4"] = ftyp + moov(120, 640, 360) + box("mdat", ByteArray(1000))
        val page = url("/videos.html")
        val driver = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse(page))) }
        val browser = driver.top as MainActivity
        // The tab created for the VIEW intent; its engine holds the list of detected videos.
        val engine = browser.tabsModel.currentTab.value!!.webEngine
        val webView = engine.webView!!

        // what the WebView reports while it loads the page and requests its two <video> sources
        shadowOf(webView).webViewClient.onPageStarted(webView, page, null)
        // The title given here is the one the dialog later shows above the list.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "Two clips")
        for (path in listOf("/long-720.mp4", "/short-360.mp4?t=1")) {
            // Each source passes through the request hook as a subresource request. The loop polls
            // until the engine lists that URL before sending the next one, so the long clip is
            // detected first.
            shadowOf(webView).webViewClient.shouldInterceptRequest(webView, AppDriver.resourceRequest(url(path)))
            driver.waitFor("$path detected", 10, 10) { engine.getDetectedVideos().any { it.url == url(path) } }
        }

        // The media-play key brings up the list of detected videos.
        driver.steps(listOf("MEDIA_PLAY"))
        val shown = driver.dump()
        for (text in listOf("Select Video to Play", "Two clips", "0:01:30", "◼ 720p", url("/long-720.mp4"),
            "0:02:00", "◼ 360p", url("/short-360.mp4?t=1"))) {
            assertTrue("$text in\n$shown", shown.contains(text))
        }

        // Down moves from the first entry to the second, so the short 360p clip is the one chosen,
        // as the URI check confirms.
        driver.steps(listOf("DPAD_DOWN", "DPAD_CENTER"))
        val player = driver.top as VideoPlayerActivity
        // The player gets its media item only after the activity starts, so this polls for it.
        driver.waitFor("player has the video", 10, 10) { player.player?.currentMediaItem != null }
        val item = player.player!!.currentMediaItem!!.localConfiguration!!
        assertEquals(Uri.parse(url("/short-360.mp4?t=1")), item.uri)
        // The item carries the MP4 type with the URI, matching the Content-Type the server sends.
        assertEquals("video/mp4", item.mimeType)

        // the player's back brings the browser window back (no data): it keeps its tab as it was
        player.onBackPressed()
        // The driver keeps its activity controllers in a private stack. The intent the player
        // started on back is handed to the browser's controller as a new intent for the running
        // activity.
        @Suppress("UNCHECKED_CAST")
        val windows = AppDriver::class.java.getDeclaredField("stack").apply { isAccessible = true }.get(driver)
            as List<ActivityController<*>>
        windows.first { it.get() === browser }.newIntent(shadowOf(player).nextStartedActivity)
        driver.idle(100)
        // Checked after the looper runs: the tab list is unchanged and the activity is still
        // alive.
        assertEquals(listOf(page), browser.tabsModel.tabs.map { it.url })
        assertFalse(browser.isFinishing)
    }

    @Test
    fun probeFindsTheMoovBoxAtTheEndOfALargeFile() {
        // not "fast start": the metadata follows 2 MB of media data, past the first megabyte read
        files["/late.mp4"] = ftyp + box("mdat", ByteArray(2 * 1024 * 1024)) + moov(600, 1920, 1080)
        // The mdat header declares 8 + 2,097,152 bytes, so moov starts at byte 2,097,184, after
        // the 24-byte ftyp. Because the server answers Range requests, the probe can ask for bytes
        // there.
        val meta = Mp4Probe.probeUrl(url("/late.mp4"), null)!!
        // 600 seconds, stored as 600,000 ticks at timescale 1000.
        assertEquals(600, meta.durationSeconds)
        assertEquals(1920, meta.width)
        assertEquals(1080, meta.height)
    }
}
