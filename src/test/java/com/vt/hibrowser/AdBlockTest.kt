/*
 * Runs the whole browser under Robolectric against a local HTTP server that serves a one-rule
 * filter list, then asks the tab's WebViewClient directly which subresource requests it
 * intercepts; a non-null result means the request was blocked. Each test points the config's list
 * URL at a fresh server, opens MainActivity through AppDriver or an ActivityController, and polls
 * the main looper until the ad-block model holds a client and has stopped loading. Only then are
 * onPageStarted and shouldInterceptRequest fed by hand. The whitelist and switches sit in
 * SettingsPreferences, while the per-site switch is read back from the app database.
 */
package com.vt.hibrowser

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.ui.SettingsPreferences
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.home.model.WhitelistItem
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.host.AppDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Ad blocking in the browser: the list from the configured URL decides which requests are ads; the whitelist and the list outlast a restart. */
@RunWith(RobolectricTestRunner::class)
class AdBlockTest {

    /**
     * Each test starts from TestDb.resetBrowser and an empty whitelist, so a whitelisted host left
     * by an earlier test can't let ads through here.
     */
    @Before
    fun setUp() {
        TestDb.resetBrowser()
        SettingsPreferences.init(RuntimeEnvironment.getApplication())
        SettingsPreferences.setWhitelist(emptyList())
    }

    /** The settings store lives for the process: the switches set here don't reach later tests. */
    @After
    fun tearDown() {
        // commit writes synchronously, so the cleared store is in place before the next test's
        // setUp runs.
        SettingsPreferences.prefs?.edit()?.clear()?.commit()
    }

    /** A filter list on 127.0.0.1 (`||ads.example^`); counts its downloads. */
    private class ListServer : AutoCloseable {
        /**
         * Incremented on the server's handler thread, hence atomic; tests compare it with 1 to
         * tell a download from a load out of the cache.
         */
        val fetched = AtomicInteger()
        /**
         * Port 0 lets the system pick a free port, which url reads back; a backlog of 0 means the
         * system default.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/list.txt") { ex ->
                fetched.incrementAndGet()
                // A header, a comment line and one rule, so only requests to ads.example match:
                // ads.example/banner.js is blocked, cdn.example/app.js is not.
                val body = "[Adblock Plus 2.0]\n! test list\n||ads.example^\n".toByteArray()
                // The length sent is the byte count of the body; use closes the response stream,
                // which completes the exchange.
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            // Started inside apply, so the server already accepts connections when the constructor
            // returns and url can be used at once.
            start()
        }
        val url get() = "http://127.0.0.1:${server.address.port}/list.txt"
        /**
         * stop(0) shuts down without waiting for open exchanges; each test's use block calls it
         * even when an assertion fails.
         */
        override fun close() = server.stop(0)
    }

    /**
     * Each round advances the paused main looper by 50 ms of virtual time and sleeps 20 ms of real
     * time so background work such as the download and database writes can progress; after 20 s of
     * wall time it fails with "timed out: " and the name given.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!check()) {
            require(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20)
        }
    }

    /**
     * Needs a current tab (!! throws otherwise), and the cast relies on the engine's view being a
     * WebView.
     */
    private val MainActivity.webView get() = tabsModel.currentTab.value!!.webEngine.getView() as WebView

    /** What the tab's WebView gets for [url] requested by the page it shows (null: loaded normally). */
    private fun MainActivity.load(url: String) = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, AppDriver.resourceRequest(url))

    /** The page [url] starts loading in the tab, as the WebView reports it. */
    private fun MainActivity.pageStarted(url: String) = shadowOf(webView).webViewClient.onPageStarted(webView, url, null)

    /**
     * Requires both a built client and a finished loading flag.
     */
    private fun loaded(main: MainActivity) = main.adblockModel.adBlockClient != null && !main.adblockModel.loading.value

    /**
     * Expects exactly one download, a non-empty cache file, both ads.example requests intercepted
     * and the cdn.example one passed, then an ad count of 2 on the action bar.
     */
    @Test
    fun browserFetchesTheServedListThenBlocksAndCountsMatchingRequests() {
        ListServer().use { list ->
            TVBro.instance.config.adBlockListURL.value = list.url
            val driver = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/article"))) }
            val main = driver.top as MainActivity
            waitFor("list update") { loaded(main) }
            assertEquals(1, list.fetched.get())
            assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "adblock_ser.dat").length() > 0)

            // The page start comes first, and it is the host of this page that the whitelist in
            // the last step is matched against.
            main.pageStarted("http://news.example/article")
            assertNotNull(main.load("http://ads.example/banner.js"))
            assertNotNull(main.load("http://ads.example/pixel.gif"))
            assertNull(main.load("http://cdn.example/app.js"))
            // The ad counter is updated through the looper, so it is idled before the text is
            // read.
            driver.idle(100)
            assertEquals("2", main.vb.actionBar.binding.adCountText.text.toString())

            // The whitelist is changed while the page stays on news.example, so the same banner
            // request now passes.
            SettingsPreferences.init(main)
            SettingsPreferences.setWhitelist(listOf(WhitelistItem(true, "news.example")))
            assertNull(main.load("http://ads.example/banner.js"))
        }
    }

    /**
     * After a recreate the list must come from the cache without a second download or a new update
     * time, and the whitelist must still let ads through on news.example but not on other.example.
     */
    @Test
    fun whitelistAndListSurviveRecreation() {
        ListServer().use { list ->
            TVBro.instance.config.adBlockListURL.value = list.url
            val controller = Robolectric.buildActivity(MainActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/a"))).setup()
            waitFor("list update") { loaded(controller.get()) }
            // Read before the recreate so the later comparison shows that a cache load leaves the
            // timestamp alone.
            val downloadedAt = TVBro.instance.config.adBlockListLastUpdate
            // a whitelist entry as the whitelist dialog stores it
            SettingsPreferences.init(controller.get())
            SettingsPreferences.setWhitelist(listOf(WhitelistItem(true, "news.example")))

            // recreate destroys the activity and builds a new one; controller.get() then returns
            // the new instance, which is why main is read only after this.
            controller.recreate()
            val main = controller.get()
            waitFor("list reload") { loaded(main) }
            assertEquals("the list comes from the cache", 1, list.fetched.get())
            assertEquals("a cache load keeps the time of the download", downloadedAt, TVBro.instance.config.adBlockListLastUpdate)

            // The intent is handed over and the looper idled before the page start, so the tab has
            // navigated when the request is checked.
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/b")))
            shadowOf(Looper.getMainLooper()).idle()
            main.pageStarted("http://news.example/b")
            assertNull(main.load("http://ads.example/banner.js"))

            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://other.example/c")))
            shadowOf(Looper.getMainLooper()).idle()
            main.pageStarted("http://other.example/c")
            assertNotNull(main.load("http://ads.example/banner.js"))
        }
    }

    /**
     * The final list equality catches both an entry that was never saved and a row that was not
     * deleted: only news.example may remain.
     */
    @Test
    fun sitesAddedToTheSettingsWhitelistLoadTheirAdsTillDeleted() {
        ListServer().use { list ->
            TVBro.instance.config.adBlockListURL.value = list.url
            // from the launcher, past "what's new": the drawer's Settings, its Whitelist row, "Add more" twice,
            // then the last row selected and "Delete"
            val driver = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:11000")) }
            driver.steps(List(4) { "DPAD_DOWN" } + "DPAD_RIGHT" + List(6) { "DPAD_DOWN" } + listOf("ENTER",
                "ENTER", "type:news.example", "ENTER", "ENTER", "type:other.example", "ENTER",
                "DPAD_UP", "DPAD_UP", "ENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "ENTER"))
            assertEquals(listOf("news.example"), SettingsPreferences.getWhitelist().map { it.url })

            // The same driver is reused, so the whitelist just stored in the preferences applies
            // to this window.
            driver.open(Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/article")))
            val main = driver.top as MainActivity
            waitFor("list update") { loaded(main) }
            main.pageStarted("http://news.example/article")
            assertNull(main.load("http://ads.example/banner.js"))
            main.pageStarted("http://other.example/")
            assertNotNull(main.load("http://ads.example/banner.js"))
        }
    }

    /** Opens the action bar's ad-block dialog on [url] and waits until it shows. */
    private fun adBlockDialog(url: String): AppDriver {
        // Waits for the list before clicking so the dialog opens with filtering ready, then polls
        // the window dump, idling 10 ms a round, until the dialog's "Report an ad" text appears.
        val driver = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        waitFor("list update") { loaded(driver.top as MainActivity) }
        (driver.top as MainActivity).onActionSixClick()
        waitFor("the dialog") { driver.idle(10); driver.dump().contains("Report an ad") }
        return driver
    }

    /**
     * After the switch is toggled in the settings dialog, an ad request on a host that is not
     * whitelisted is let through as well.
     */
    @Test
    fun settingsSwitchTurnsFilteringOffEverywhere() {
        ListServer().use { list ->
            TVBro.instance.config.adBlockListURL.value = list.url
            val driver = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/article"))) }
            val main = driver.top as MainActivity
            waitFor("list update") { loaded(main) }
            driver.steps(listOf("SETTINGS", "wait:300"))
            // getLatestDialog returns the settings dialog the SETTINGS key opened; the wait of 300
            // gives it time to show.
            val settings = ShadowDialog.getLatestDialog()
            settings.findViewById<View>(R.id.llAdFilter)!!.performClick()
            driver.steps(listOf("BACK"))
            assertFalse(SettingsPreferences.isAdFilteringEnabled())
            main.pageStarted("http://other.example/")
            assertNull(main.load("http://ads.example/banner.js"))
        }
    }

    /**
     * One step down selects the report row, which must show the report toast and close the dialog.
     */
    @Test
    fun reportAnAdFromTheDialog() {
        ListServer().use { list ->
            TVBro.instance.config.adBlockListURL.value = list.url
            val driver = adBlockDialog("http://news.example/article")
            driver.steps(listOf("DPAD_DOWN", "ENTER"))
            assertEquals(driver.top.getString(R.string.adblock_report_toast), ShadowToast.getTextOfLatestToast())
            assertFalse(driver.dump().contains("Report an ad"))
        }
    }

    @Test
    fun siteSwitchInTheAdBlockDialogOutlastsARestart() {
        ListServer().use { list ->
            TVBro.instance.config.adBlockListURL.value = list.url
            // the action bar's ad-block button, then the dialog's site switch by the remote's keys
            adBlockDialog("http://news.example/article").steps(listOf("DPAD_DOWN", "DPAD_DOWN", "ENTER", "wait:500"))
            // stored before the app goes (the restart closes the database)
            waitFor("the switch stored") {
                // runBlocking on the IO dispatcher reads the hosts table off the main thread; a
                // missing row gives null and the check stays false.
                runBlocking(kotlinx.coroutines.Dispatchers.IO) { com.vt.hibrowser.singleton.AppDatabase.db.hostsDao().findByHostName("news.example") }?.adFilter == false
            }

            // The same reset as in setUp plays the restart here; the stored site switch has to
            // outlast it for the assertions below.
            TestDb.resetBrowser()
            val again = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/next"))) }
            val main = again.top as MainActivity
            waitFor("list reload") { loaded(main) }
            main.pageStarted("http://news.example/next")
            // The site's stored settings load asynchronously, so the check waits for them;
            // otherwise the request could be judged with the defaults.
            waitFor("the site's settings") { main.tabsModel.currentTab.value!!.hostConfig != null }
            assertNull(main.load("http://ads.example/banner.js"))
            main.pageStarted("http://other.example/")
            // Waits until the tab's host settings are cleared for other.example before expecting
            // the banner to be blocked again.
            waitFor("the other site's settings") { main.tabsModel.currentTab.value!!.hostConfig == null }
            assertNotNull(main.load("http://ads.example/banner.js"))
        }
    }
}
