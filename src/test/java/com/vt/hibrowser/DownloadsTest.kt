/*
 * Drives downloads end to end under Robolectric against a local HttpServer that serves one fixed
 * 300,000-byte body with Range support. Behaviour depends on the file name: broken.pdf answers 503
 * while failing is set, cut.pdf breaks off half way, and slow.pdf and slow2.pdf stall after 64 KiB
 * until their latch is counted down. setUp resets browser data, starts the server, prepares the
 * FileProvider and binds DownloadService to capture its instance. Tests start downloads through
 * that instance or the UI, poll the download rows with waitFor, and compare files byte for byte
 * with body. tearDown opens every gate before stopping the service and the server.
 */
package com.vt.hibrowser

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.downloads.DownloadsActivity
import com.vt.hibrowser.host.AppDriver
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.service.downloads.DownloadService
import com.vt.hibrowser.singleton.AppDatabase
import app.ui.SettingsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Downloads: the browser's confirm dialog, the download service writing into the app's download
 * folder, the downloads list (pause, resume, cancel, delete, retry) and opening finished files.
 * Files come from a local server; the start host creates the app's DownloadService when it is
 * bound, as Android does.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The content varies from byte to byte, so a chunk written at the wrong offset after a resume
     * makes the assertArrayEquals checks fail.
     */
    private val body = ByteArray(300_000) { (it * 31 % 251).toByte() }
    /**
     * 64 * 1024 = 65,536 bytes are sent before a slow file stalls.
     */
    private val firstPart = 64 * 1024
    /**
     * Each latch has a count of one: a single countDown releases its file's stalled response, and
     * the latch stays open afterwards.
     */
    private val gates = mapOf("slow.pdf" to CountDownLatch(1), "slow2.pdf" to CountDownLatch(1))
    /**
     * Written by the test thread and read on the server's handler threads.
     */
    @Volatile private var failing = true
    /**
     * Handler threads from the server's pool append to this list concurrently.
     */
    private val ranges = Collections.synchronizedList(ArrayList<String>())
    private lateinit var server: HttpServer
    private lateinit var service: DownloadService

    /**
     * The port is read back from the bound address, because the server binds port 0 and gets a
     * free port.
     */
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        TestDb.resetBrowser()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A pool lets the two stalled slow*.pdf handlers wait on their gates while other
            // requests are still served.
            executor = Executors.newCachedThreadPool()
            createContext("/page") { ex ->
                val page = "<html><body>files</body></html>".toByteArray()
                ex.sendResponseHeaders(200, page.size.toLong()); ex.responseBody.use { it.write(page) }
            }
            createContext("/files/") { serveFile(it) }
            start()
        }
        // FileProvider keeps each authority's roots for the process; this test's folders are new
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Android creates the manifest's providers with the app; Robolectric on first request
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(app.packageManager.resolveContentProvider(DownloadService.FILE_PROVIDER_AUTHORITY, android.content.pm.PackageManager.GET_META_DATA)!!)
        // bound as a client binds it; the host creates the service and hands its binder on
        val driver = AppDriver()
        // BIND_AUTO_CREATE creates the service; the connection unwraps DownloadService.Binder to
        // get the instance that start() and tearDown use.
        app.bindService(Intent(app, DownloadService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) { service = (binder as DownloadService.Binder).service }
            override fun onServiceDisconnected(name: ComponentName) {}
        }, Context.BIND_AUTO_CREATE)
        // Idling runs the pending connection callback, so the lateinit service is assigned before
        // any test reads it.
        driver.idle(0)
    }

    @After
    fun tearDown() {
        // Opening every gate first lets handlers blocked in await finish at once instead of
        // waiting out their 20 s.
        gates.values.forEach { it.countDown() }
        service.onDestroy()
        server.stop(0)
    }

    /** The files, with Range support; slow*.pdf hold after the first 64 KiB until their gate opens. */
    private fun serveFile(ex: HttpExchange) {
        // For "/files/slow.pdf" this yields "slow.pdf".
        val name = ex.requestURI.path.substringAfterLast('/')
        val range = ex.requestHeaders.getFirst("Range")
        // Entries read "name null" when no Range header was sent;
        // aBrokenConnectionResumesFromTheBytesWritten checks the exact list.
        ranges.add("$name $range")
        if (name == "broken.pdf" && failing) {
            // A length of -1 sends the 503 with no body.
            ex.sendResponseHeaders(503, -1); ex.close(); return
        }
        ex.responseHeaders.add("Content-Type", if (name.endsWith(".apk")) APK else "application/pdf")
        ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"$name\"")
        // "bytes=150000-" gives 150000; a missing or unparsable header gives 0, which means a full
        // response.
        val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
        if (from > 0) {
            // For from=150000: "bytes 150000-299999/300000", then a 206 of 150,000 bytes.
            ex.responseHeaders.add("Content-Range", "bytes $from-${body.size - 1}/${body.size}")
            ex.sendResponseHeaders(206, (body.size - from).toLong())
        } else {
            ex.sendResponseHeaders(200, body.size.toLong())
        }
        val out = ex.responseBody
        when {
            // the connection breaks half way through the first answer
            name == "cut.pdf" && from == 0 -> { out.write(body, 0, body.size / 2); out.flush(); throw IOException("cut") }
            name in gates && from == 0 -> {
                out.write(body, 0, firstPart); out.flush()
                // The 20 s timeout caps how long an unopened gate holds the handler; the remaining
                // 234,464 bytes follow.
                gates.getValue(name).await(20, TimeUnit.SECONDS)
                out.write(body, firstPart, body.size - firstPart)
            }
            else -> out.write(body, from, body.size - from)
        }
        out.close()
    }

    /**
     * Keeps running the main looper in 50 ms idles for ms milliseconds, so service and UI
     * callbacks progress while the test waits.
     */
    private fun AppDriver.pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { idle(50); Thread.sleep(20) }
    }

    /** A key on the top window, without following what it starts (so the started intent can be read). */
    private fun AppDriver.press(code: Int) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            // Sends both events straight to the top window's view root with the same down time, as
            // a D-pad source.
            top.window.decorView.viewRootImpl.dispatchInputEvent(
                KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
        idle(200)
    }

    /** Whether a text is shown in the top activity's Compose content (lazy list rows included) or its windows. */
    private fun AppDriver.shows(text: String): Boolean {
        // Compose roots are searched through their unmerged semantics nodes, so a text inside a
        // merged button or list row still matches; other view groups are walked child by child.
        fun find(v: View): Boolean = when (v) {
            is ViewRootForTest -> v.semanticsOwner.getAllSemanticsNodes(false)
                .any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            is ViewGroup -> (0 until v.childCount).any { find(v.getChildAt(it)) }
            else -> false
        }
        // Texts in other windows, such as dialogs, are looked up in dump() as a quoted string.
        return find(top.window.decorView) || dump().contains("\"$text\"")
    }

    private fun rows() = runBlocking { AppDatabase.db.downloadDao().getAll() }
    private fun row(name: String) = rows().firstOrNull { it.filename == name }
    private fun fileOf(name: String) = File(DownloadService.downloadsDir(app), name)

    /**
     * Only url, filename and time are set.
     */
    private fun start(name: String) = service.startDownload(Download().apply {
        url = url("/files/$name"); filename = name; time = System.currentTimeMillis()
    })

    private fun openList() = AppDriver().apply { open(Intent(app, DownloadsActivity::class.java)) }

    @Test
    fun pageDownloadIsConfirmedWithItsNameAndSizeThenArrivesWhole() {
        val driver = AppDriver().apply { run(listOf(url("/page"))); steps(listOf("download:" + url("/files/manual.pdf"))) }
        // "300 kB" is the size shown for the 300,000-byte body.
        driver.waitFor("the confirm dialog", 15) { driver.shows("manual.pdf") && driver.shows("300 kB") }
        // its buttons: Cancel, then Download
        driver.steps(listOf("DPAD_RIGHT", "DPAD_RIGHT", "ENTER"))
        driver.waitFor("downloaded", 15) { row("manual.pdf")?.bytesReceived == body.size.toLong() }
        assertArrayEquals(body, fileOf("manual.pdf").readBytes())
    }

    @Test
    fun listCancelsAndDeletesThenPausesAndResumes() {
        start("slow.pdf"); start("slow2.pdf")
        // Both stalled handlers have sent their first 64 KiB, so both rows show bytes received
        // while neither can finish.
        AppDriver().waitFor("first parts", 15) { listOf("slow.pdf", "slow2.pdf").all { (row(it)?.bytesReceived ?: 0) > 0 } }
        // running downloads keep the service in the foreground, so Android doesn't stop it in the background
        assertEquals(DownloadService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        val list = openList()
        list.waitFor("rows", 15) { list.shows("slow.pdf") && list.shows("slow2.pdf") }
        // the newest row has the focus: its cancel button (beside play/pause), then its delete button
        list.steps(listOf("DPAD_RIGHT", "DPAD_RIGHT", "ENTER"))
        // The cancel lands while slow2.pdf is still held; only then is its gate opened.
        list.pause(500)
        gates.getValue("slow2.pdf").countDown()
        // A cancelled row is recognised by its size being set to CANCELLED_MARK.
        list.waitFor("cancelled", 15) { row("slow2.pdf")?.size == Download.CANCELLED_MARK }
        // the cancelled row, reached again from the screen's top, keeps retry and delete
        list.steps(listOf("DPAD_UP", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER"))
        list.waitFor("deleted", 15) { row("slow2.pdf") == null && !list.shows("slow2.pdf") }
        // Deleting the row also removes the partial file.
        assertFalse(fileOf("slow2.pdf").exists())

        // the other row's play/pause button holds the transfer while the server sends the rest
        list.steps(listOf("DPAD_RIGHT", "ENTER"))
        // The gate opens after pause was pressed, so the server could send the rest at once.
        gates.getValue("slow.pdf").countDown()
        list.pause(1000)
        // A second later the row is still short of 300,000 bytes, which shows the pause held the
        // transfer.
        assertTrue(list.dump(), row("slow.pdf")!!.bytesReceived < body.size)
        // ENTER on the same button resumes the transfer, which must then reach the full size with
        // identical bytes.
        list.steps(listOf("ENTER"))
        list.waitFor("resumed to the end", 15) { row("slow.pdf")?.bytesReceived == body.size.toLong() }
        assertArrayEquals(body, fileOf("slow.pdf").readBytes())
        // With no transfer left running, the service leaves the foreground.
        list.waitFor("out of the foreground", 15) { shadowOf(service).isForegroundStopped }
    }

    @Test
    fun finishedApkOpensInTheInstallerFromTheList() {
        start("app.apk")
        AppDriver().waitFor("done", 15) { row("app.apk")?.bytesReceived == body.size.toLong() }
        // The package manager reports that install requests are allowed.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val list = openList()
        list.waitFor("row", 15) { list.shows("app.apk") }
        list.press(KeyEvent.KEYCODE_ENTER)
        // Read from the list activity without launching it, thanks to press().
        val installer = shadowOf(list.top).nextStartedActivity
        assertEquals(APK, installer.type)
        // The intent's data URI must open through the content resolver to the downloaded bytes,
        // which needs the provider set up in setUp.
        assertArrayEquals(body, app.contentResolver.openInputStream(installer.data!!)!!.use { it.readBytes() })
    }

    @Test
    fun apkAutoInstallSetInTheListsSettingsOpensTheNextApk() {
        val list = openList()
        // the screen's Settings button, its one switch
        list.steps(listOf("DPAD_UP", "ENTER", "ENTER", "BACK"))
        // The switch's value is stored in SettingsPreferences under apk_auto_install.
        assertTrue(SettingsPreferences.prefs!!.getBoolean("apk_auto_install", false))
        start("auto.apk")
        list.waitFor("done", 15) { row("auto.apk")?.bytesReceived == body.size.toLong() }
        list.pause(300)
        // The finished download starts an activity from the application, carrying the row's id as
        // auto_install_download_id.
        val again = shadowOf(app).nextStartedActivity
        assertEquals(row("auto.apk")!!.id, again.getLongExtra("auto_install_download_id", -1))
        // Opening that intent in a new driver plays the relaunch, which in turn starts the
        // installer on the file path.
        val opened = AppDriver().apply { open(again) }
        opened.pause(800)
        val installer = shadowOf(opened.top).nextStartedActivity!!
        assertEquals(row("auto.apk")!!.filepath, installer.dataString)
        assertEquals(APK, installer.type)
    }

    @Test
    fun failedDownloadShowsTheErrorAndRetryFetchesIt() {
        start("broken.pdf")
        // A failed row is recognised by its size being set to BROKEN_MARK.
        AppDriver().waitFor("failed", 15) { row("broken.pdf")?.size == Download.BROKEN_MARK }
        val list = openList()
        list.waitFor("error shown", 15) { list.shows("${app.getString(R.string.error)}") }

        // From now on the server serves broken.pdf normally, so the retry can complete.
        failing = false
        list.steps(listOf("DPAD_RIGHT", "ENTER"))
        list.waitFor("retried", 15) { row("broken.pdf")?.bytesReceived == body.size.toLong() }
        assertArrayEquals(body, fileOf("broken.pdf").readBytes())
    }

    @Test
    fun aTakenNameGetsANumber() {
        val driver = AppDriver()
        start("report.pdf")
        driver.waitFor("first", 15) { row("report.pdf")?.bytesReceived == body.size.toLong() }
        start("report.pdf")
        // The second download of the same name is stored as "report (1).pdf", and the first file
        // is left whole.
        driver.waitFor("second", 15) { row("report (1).pdf")?.bytesReceived == body.size.toLong() }
        assertArrayEquals(body, fileOf("report.pdf").readBytes())
        assertArrayEquals(body, fileOf("report (1).pdf").readBytes())
    }

    @Test
    fun aBrokenConnectionResumesFromTheBytesWritten() {
        val driver = AppDriver()
        start("cut.pdf")
        driver.waitFor("done", 15) { row("cut.pdf")?.bytesReceived == body.size.toLong() }
        assertArrayEquals(body, fileOf("cut.pdf").readBytes())
        // Exactly two requests: the first with no Range header, the second resuming at 150,000,
        // the number of bytes written before the break.
        assertEquals(listOf("cut.pdf null", "cut.pdf bytes=${body.size / 2}-"), ranges.toList())
    }

    companion object {
        /**
         * The MIME type the server gives .apk files and the type the installer intent must carry.
         */
        const val APK = "application/vnd.android.package-archive"
    }
}
