/*
 * Robolectric tests reach the app through four outside entry points: a form served on port 8080
 * that types into the focused field, speech results after the microphone permission is granted, a
 * launcher broadcast that fills a preview channel, and a content query for speed-dial bookmarks.
 * ImportFormHostActivity supplies a screen whose import field starts focused, and FakeTvProvider,
 * registered under the platform TV authority, keeps the channel and program rows the test then
 * reads under the provider's lock. Every test first resets the database and afterwards stops the
 * app's local server by reflection. The helpers poll rather than block: onWorker pumps the main
 * looper while IO work runs, waitUntil idles the driver until a check holds, and awaitOwnServer
 * starts the server itself once port 8080 is free.
 */
package com.vt.hibrowser

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.ui.IPTVImportForm
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.host.AppDriver
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.model.HostConfig
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.singleton.HomePageStore
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder

/** Hosts the IPTV import form, as the home screen's IPTV route shows it on a TV. */
class ImportFormHostActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initialFocusEnabled gives the form a focused field from the start, which the phone-input
        // text needs; the empty success callback keeps the host on the form.
        setContent { IPTVImportForm(initialFocusEnabled = true, onImportSuccess = {}) }
    }
}

/**
 * The platform TV provider (authority android.media.tv) as a launcher device has it: channels and
 * preview programs kept in memory, rows addressed by id, channel logos written to files.
 */
class FakeTvProvider : ContentProvider() {
    val tables = mapOf("channel" to ArrayList<ContentValues>(), "preview_program" to ArrayList<ContentValues>())
    /**
     * One counter serves both tables, so ids never repeat across them: a first channel insert gets
     * 1 and a following program insert gets 2.
     */
    private var nextId = 1L

    override fun onCreate() = true

    /**
     * getValue throws for any first segment other than channel or preview_program.
     */
    private fun table(uri: Uri) = tables.getValue(uri.pathSegments[0])

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The row is a copy of the passed values with _id added.
        val row = ContentValues(values).apply { put("_id", nextId++) }
        table(uri).add(row)
        // The returned URI is the table URI plus the new id, for example .../channel/1, the form
        // that delete and openFile take.
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"))
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // Without a projection the cursor has only the _id column.
        val columns = projection ?: arrayOf("_id")
        // Selection, arguments and sort order are ignored: every row comes back in insertion
        // order, with null for any column the row lacks.
        return MatrixCursor(columns).apply { table(uri).forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val id = ContentUris.parseId(uri)
        // Removes by the id at the end of the URI and reports 1 row or 0; the selection is
        // ignored.
        return if (table(uri).removeIf { it.getAsLong("_id") == id }) 1 else 0
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // The second path segment is the channel id in a channel/<id>/logo URI, so each channel
        // gets its own cache file, such as tv-logo-1.png.
        val file = File(context!!.cacheDir, "tv-logo-${uri.pathSegments[1]}.png")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Updates change nothing and report no rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

/** Phone input via the local server, voice search, the TV launcher channel and the bookmarks provider. */
@RunWith(RobolectricTestRunner::class)
class PhoneInputVoiceTvProviderTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestDb.reset()

    /** The app's phone-input server runs while an activity is started; it must not outlive the test. */
    @After
    fun stopLocalServer() {
        // stopLocalServer is private, so it is called by reflection on the app singleton; this
        // frees port 8080 for the next test.
        TVBro::class.java.getDeclaredMethod("stopLocalServer").apply { isAccessible = true }.invoke(TVBro.instance)
    }

    @Test
    fun textTypedOnThePhonePageLandsInTheFocusedImportField() {
        val driver = AppDriver()
        driver.open(Intent().setClassName(app.packageName, ImportFormHostActivity::class.java.name))
        // The posted text only lands once the app's own server is the one answering on 8080.
        awaitOwnServer()
        // Posting before a field has the focus would leave the text nowhere to go.
        waitUntil(driver) { driver.dump().contains("[focused]") }

        // the page the QR code points at: a form that posts the field "input" to /submit
        val page = http("GET", "/", null)
        assertTrue(page, page.contains("action=\"/submit\"") && page.contains("name=\"input\""))
        // The form body is URL-encoded as the page's form would send it; the server answers with a
        // JSON status.
        assertEquals("{\"status\":\"ok\"}", http("POST", "/submit", "input=" + URLEncoder.encode("http://lists.example/tv.m3u", "UTF-8")))
        waitUntil(driver) { driver.dump().contains("field \"http://lists.example/tv.m3u\"") }
    }

    @Test
    fun speechRecognisedInTheAppRunsTheSearchAfterTheMicrophoneIsAllowed() {
        // no voice input screen on this TV, but a recognition service (and the permission prompt)
        shadowOf(app).checkActivities(true)
        // The permission prompt's activity and intent filter let the permission request resolve to
        // an activity.
        val prompt = ComponentName("org.robolectric.permissioncontroller", "org.robolectric.permissioncontroller.GrantPermissionsActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(prompt)
        shadowOf(app.packageManager).addIntentFilterForActivity(prompt, IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val service = ComponentName("com.example.speech", "com.example.speech.Recognizer")
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        // A service bound to the recognition interface makes speech recognition available while no
        // voice input screen exists.
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        // Clears earlier recognizers, so getLatestSpeechRecognizer can only return one this test
        // created.
        ShadowSpeechRecognizer.reset()

        val driver = AppDriver().apply { open(Intent(app, MainActivity::class.java)) }
        val activity = driver.top as MainActivity
        activity.startVoiceSearch()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Grants the permission and then reports the grant to the activity, as the prompt's answer
        // would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        assertNotNull("listening did not start", recognizer)
        // Two alternatives are delivered; the expected URL is built from the first alone.
        shadowOf(recognizer).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("weather in paris", "whether in paris"))
        })
        driver.idle(300)
        val expected = TVBro.instance.config.searchEngineURL.value.replace(Config.SEARCH_QUERY_PLACEHOLDER, Uri.encode("weather in paris"))
        assertEquals(expected, activity.tabsModel.currentTab.value?.url)
    }

    @Test
    fun launcherBroadcastFillsThePreviewChannelOnceAndItsLinkOpensTheApp() {
        val tv = Robolectric.setupContentProvider(FakeTvProvider::class.java, TvContract.AUTHORITY)
        val channels = tv.tables.getValue("channel")
        val programs = tv.tables.getValue("preview_program")
        // The broadcast is sent twice; the single channel and eight programs asserted afterwards
        // show the second run adds nothing.
        repeat(2) {
            app.sendBroadcast(Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setPackage(app.packageName))
            shadowOf(Looper.getMainLooper()).idle()
            val end = System.currentTimeMillis() + 10_000
            // the receiver's delays run on the main looper's clock; wait until 8 programs stay
            var stable = 0
            // Each poll advances the looper clock 50 ms; 20 polls in a row at 8 programs count as
            // settled, and the loop gives up after 10 s of real time.
            while (stable < 20 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
                stable = if (synchronized(tv) { programs.size } == 8) stable + 1 else 0
            }
        }
        synchronized(tv) {
            val channel = channels.single()
            assertEquals("Hi Browser", channel.getAsString("display_name"))
            assertEquals(TvContract.Channels.TYPE_PREVIEW, channel.getAsString("type"))
            assertEquals(8, programs.size)
            assertTrue(programs.all { it.getAsLong("channel_id") == channel.getAsLong("_id") })
            assertEquals(TvContract.PreviewPrograms.TYPE_CLIP, programs.first().getAsInteger("type"))
            val youtube = programs.single { it.getAsString("title") == "YouTube" }
            assertEquals("https://www.youtube.com", youtube.getAsString("intent_uri"))
            assertEquals("Watch videos on YouTube", youtube.getAsString("short_description"))
            // the channel's link opens the app's start screen
            val link = Intent(Intent.ACTION_VIEW, Uri.parse(channel.getAsString("app_link_intent_uri")))
            assertEquals("hibrowser://${app.packageName}", link.dataString)
            // The link has to resolve to the home activity through the manifest's intent filters.
            assertEquals("com.vt.hibrowser.activity.home.HomeActivity", app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        }
    }

    @Test
    fun speedDialQueriesReturnTheStoredBookmarksWithTheirFavicons() {
        val favicon = byteArrayOf(1, 2, 3, 4, 5)
        // The favicon file name matches the one stored in the host's config, which the provider
        // reads to fill the thumbnail.
        File(HomePageStore.cachePath()).apply { mkdirs() }.resolve("icon-news.png").writeBytes(favicon)
        val ids = onWorker {
            val db = AppDatabase.getDb()
            db.hostsDao().insert(HostConfig("news.example").apply { setFavicon("icon-news.png") })
            // insert returns each new row's id; the third bookmark is a home-page bookmark.
            listOf(
                bookmark("https://news.example/today", "News", false),
                bookmark("https://mail.example/", "Mail", false),
                bookmark("https://home.example/", "Home tile", true),
            ).map { db.favoritesDao().insert(it)!! }
        }

        val rows = onWorker { read(Uri.parse("content://com.vt.browser.provider/speeddial")) }
        // Only two rows are expected, so the home-page bookmark is left out; News carries its
        // favicon as Base64 without line breaks, Mail has none and gets null.
        assertEquals(
            listOf(
                listOf(ids[1].toString(), "https://mail.example/", "Mail", null, "ODIN"),
                listOf(ids[0].toString(), "https://news.example/today", "News", Base64.encodeToString(favicon, Base64.NO_WRAP), "ODIN"),
            ),
            rows
        )
        val one = onWorker { read(Uri.parse("content://com.vt.browser.provider/speeddial/${ids[0]}")) }
        // A URI ending in an id returns just that bookmark's row, identical to its row in the full
        // list.
        assertEquals(listOf(rows[1]), one)
    }

    private fun bookmark(url: String, title: String, homePage: Boolean) = FavoriteItem().apply {
        this.url = url; this.title = title; homePageBookmark = homePage
    }

    /**
     * Asserts the column order first, then collects every row as strings until moveToNext returns
     * false.
     */
    private fun read(uri: Uri): List<List<String?>> = app.contentResolver.query(uri, null, null, null, null)!!.use { c ->
        assertEquals(listOf("_id", "url", "title", "thumbnail", "country"), c.columnNames.toList())
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    /**
     * The server is the app's own (started with the activity) unless another test run holds port
     * 8080; then it is started again once the port is free.
     */
    private fun awaitOwnServer() {
        val field = TVBro::class.java.getDeclaredField("localServer").apply { isAccessible = true }
        val end = System.currentTimeMillis() + 120_000
        while (field.get(TVBro.instance) == null && System.currentTimeMillis() < end) {
            // Binding with reuseAddress tests whether 8080 is free; a failed bind counts as taken
            // and the loop sleeps 500 ms before trying again.
            val free = runCatching { ServerSocket().use { it.reuseAddress = true; it.bind(InetSocketAddress(8080)) } }.isSuccess
            if (free) TVBro::class.java.getDeclaredMethod("startLocalServer").apply { isAccessible = true }.invoke(TVBro.instance)
            else Thread.sleep(500)
        }
        // After 120 s without a server the test fails here.
        assertNotNull("port 8080 stayed taken", field.get(TVBro.instance))
    }

    private fun http(method: String, path: String, form: String?): String {
        val conn = URL("http://127.0.0.1:8080$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        if (form != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(form.toByteArray()) }
        }
        // HttpURLConnection throws on an error status when the body is read, so a rejected request
        // fails the test.
        return conn.inputStream.bufferedReader().use { it.readText() }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> onWorker(block: suspend () -> T): T {
        // The block runs on an IO thread while this thread keeps idling the main looper every 10
        // ms, so work posted to the main thread can finish.
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        val end = System.currentTimeMillis() + 30_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // After 30 s the loop stops pumping and await then waits for the job without a time limit.
        return runBlocking { job.await() }
    }

    private fun waitUntil(driver: AppDriver, ms: Long = 15_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!check()) {
            // The timeout error carries the screen dump for diagnosis.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; screen:\n" + driver.dump())
            driver.idle(200)
            Thread.sleep(20)
        }
    }
}
