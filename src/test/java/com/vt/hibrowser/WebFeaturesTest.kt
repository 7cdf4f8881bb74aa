/*
 * Opens pages from a local server in the browser activity and plays the WebView's callbacks by
 * hand through Robolectric's shadow WebView. Each test then checks what the activity did with
 * those callbacks. Every path the server answers returns the same small document with a video tag.
 * setUp rebinds the settings and clears the database, tab and model state that lives for the
 * process, so each test starts like a first launch on its own application. Most callbacks are
 * followed by idle, so work queued on the main looper runs before the assertions.
 */
package com.vt.hibrowser

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import org.robolectric.util.ReflectionHelpers
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebSettings
import android.webkit.WebView
import app.ui.GeoRegionDetector
import app.ui.SettingsPreferences
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.activity.main.view.CursorLayout
import com.vt.hibrowser.host.AppDriver
import com.vt.hibrowser.model.dao.InMemoryTabsDao
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.singleton.HomePageStore
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import com.vt.hibrowser.webengine.webview.AndroidJSInterface
import com.vt.hibrowser.webengine.webview.NaviSwitchInterface
import com.vt.hibrowser.webengine.webview.PlayerControlsInterface
import com.vt.hibrowser.webengine.webview.Scripts
import com.vt.hibrowser.webengine.webview.WebViewEx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.net.InetSocketAddress

/**
 * Page features of the browser: JS bridges and injected scripts, user agent, pop-up blocking and the
 * other-app prompt, favicons, clipboard, site permissions, dark mode and the watch-mode guide.
 */
@RunWith(RobolectricTestRunner::class)
class WebFeaturesTest {

    /**
     * Bound to port 0, so a free port is chosen; url() builds addresses on it.
     */
    private lateinit var server: HttpServer
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        // Reopens the database on this test's application. The tab and model clearing that
        // resetBrowser would do follows below, after the settings are rebound.
        TestDb.reset()
        // settings live in a process-wide object: read them from this test's application
        SettingsPreferences.prefs = null
        // The dark-mode test writes through SettingsPreferences.prefs, so it must belong to this
        // application.
        SettingsPreferences.init(RuntimeEnvironment.getApplication())
        // Drops the process-wide tab store, so the browser starts with only the tab of the opened
        // page; the tab counts below rely on that.
        InMemoryTabsDao.INSTANCE = null
        // Empties the active models map, so the activity gets fresh models instead of those of an
        // earlier test.
        ActiveModelsRepository::class.java.getDeclaredField("models").apply { isAccessible = true }
            .let { (it.get(ActiveModelsRepository) as MutableMap<*, *>).clear() }
        // Every path (/a, /b, /link) answers 200 with the same page titled Page that holds one
        // video tag.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = "<html><head><title>Page</title></head><body><video src=\"v.mp4\"></video></body></html>".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Casts whatever activity is on top, so it throws if anything other than the browser is there.
     */
    private val AppDriver.browser get() = top as MainActivity
    /**
     * Read anew on each use. After selectTab or a new tab it returns the view of the now current
     * tab, which is why the tests read it again after switching.
     */
    private val MainActivity.webView get() = tabsModel.currentTab.value!!.webEngine.getView() as WebViewEx

    /** The focused node of the menu carries [title]. */
    private fun AppDriver.menuItemFocused(title: String): Boolean {
        val lines = dump().lines()
        // A missing marker gives -1 and a false result. Otherwise the two lines after the marker
        // are searched for the title in quotes.
        val i = lines.indexOfFirst { it.trim() == "[focused]" }
        return i >= 0 && lines.drop(i + 1).take(2).any { it.contains("\"$title\"") }
    }

    /**
     * Each call makes a new driver and opens the page with a VIEW intent, which puts the browser
     * activity on top.
     */
    private fun openPage(path: String) = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse(url(path)))) }

    @Test
    fun bridgesAreRegisteredAndPageScriptsInjected() {
        val driver = openPage("/a")
        val a = driver.browser
        val wv = a.webView
        val shadow = shadowOf(wv)
        // Three bridges by name: the general page bridge, player controls and the navigation
        // switch.
        assertTrue(shadow.getJavascriptInterface("TVBro") is AndroidJSInterface)
        assertTrue(shadow.getJavascriptInterface("TVBroPlayer") is PlayerControlsInterface)
        val navi = shadow.getJavascriptInterface("NaviSwitch") as NaviSwitchInterface

        // the page takes over the D-pad, then hands it back
        navi.setPageNavMode()
        // Lets queued main-thread work run before the cursor layout's mode is read.
        driver.idle(50)
        assertEquals(CursorLayout.NavigationMode.PAGE_NAV_MODE, a.vb.cursorLayout.getCurrentNavigationMode())
        assertEquals("page", navi.getCurrentMode())
        navi.setDefaultCursorMode()
        driver.idle(50)
        assertEquals(CursorLayout.NavigationMode.DEFAULT_CURSOR_MODE, a.vb.cursorLayout.getCurrentNavigationMode())

        // the user scripts of userjs_browser/rules.json go in once the page is far enough loaded
        shadow.webViewClient.onPageStarted(wv, url("/a"), null)
        // At half progress, the check below shows that no script naming the player bridge has been
        // evaluated yet.
        shadow.webChromeClient.onProgressChanged(wv, 50)
        assertFalse(shadow.lastEvaluatedJavascript.orEmpty().contains("TVBroPlayer"))
        // At 100 the user scripts are evaluated as a javascript: URL. It is the last evaluated
        // script, so the two checks read it.
        shadow.webChromeClient.onProgressChanged(wv, 100)
        assertTrue(shadow.lastEvaluatedJavascript.startsWith("javascript:"))
        assertTrue(shadow.lastEvaluatedJavascript.contains("player.timeUpdate("))

        shadow.webViewClient.onPageFinished(wv, url("/a"))
        assertTrue(wv.isPageLoaded)
        driver.idle(100)

        // the home-page bridge navigates the tab
        (shadow.getJavascriptInterface("TVBro") as AndroidJSInterface).navigate(url("/b"))
        driver.idle(50)
        // The shadow records the last URL handed to loadUrl, which shows the bridge call reached
        // the tab's WebView.
        assertEquals(url("/b"), shadow.lastLoadedUrl)
    }

    @Test
    fun chosenUserAgentGoesToTheTabAndToNewTabs() {
        val driver = openPage("/a")
        val a = driver.browser
        // The reload count before the change; choosing a user agent must raise it.
        val reloads = shadowOf(a.webView).reloadInvocations
        // menu, over to its "User agent" item
        driver.steps(listOf("MENU"))
        // Up to 15 right presses, stopping once the item is focused. If it is never reached, the
        // next assertion fails with the dump.
        repeat(15) { if (!driver.menuItemFocused("User agent")) driver.steps(listOf("DPAD_RIGHT")) }
        assertTrue(driver.dump(), driver.menuItemFocused("User agent"))
        driver.steps(listOf("ENTER"))
        // The dump contains Desktop only while the user-agent dialog is open; the later check
        // shows the dialog closed.
        assertTrue(driver.dump(), driver.dump().contains("Desktop"))
        // the dialog opens on "Default": two down is "Desktop"
        driver.steps(listOf("DPAD_DOWN", "DPAD_DOWN", "ENTER", "wait:600"))
        // The current view's settings now hold the desktop string, checked by a token it contains.
        assertTrue(a.webView.settings.userAgentString.contains("Edg/144"))
        assertTrue(shadowOf(a.webView).reloadInvocations > reloads)
        assertFalse(driver.dump().contains("Desktop"))

        // A second VIEW intent opens another page, and the view on top must carry the same user
        // agent.
        driver.open(Intent(Intent.ACTION_VIEW, Uri.parse(url("/b"))))
        val b = driver.browser
        assertEquals(url("/b"), shadowOf(b.webView).lastLoadedUrl)
        assertTrue(b.webView.settings.userAgentString.contains("Edg/144"))

        // the next start of the app (a new application over the same stored settings) keeps the choice
        TVBro().apply { ReflectionHelpers.callInstanceMethod<Unit>(this, "attachBaseContext",
            ReflectionHelpers.ClassParameter(Context::class.java, a.applicationContext)) }.onCreate()
        // This page is opened after the application object has been rebuilt and created again over
        // the same context. Its user agent still carries the desktop token.
        driver.open(Intent(Intent.ACTION_VIEW, Uri.parse(url("/c"))))
        assertTrue(driver.browser.webView.settings.userAgentString.contains("Edg/144"))
    }

    @Test
    fun unaskedWindowIsBlockedWithANoteAndOtherAppLinksAskFirst() {
        val driver = openPage("/a")
        val a = driver.browser
        val wv = a.webView
        val chrome = shadowOf(wv).webChromeClient

        // a window the user did not ask for: blocked, with a note
        assertFalse(chrome.onCreateWindow(wv, false, false, Message.obtain()))
        // The note appears once queued work runs, so the looper is idled before the dump is read.
        driver.idle(100)
        assertTrue(driver.dump(), driver.dump().contains("A new tab was blocked"))
        assertEquals(1, a.tabsModel.tabs.size)

        // one the user asked for opens as a tab of its own
        val msg = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = wv.WebViewTransport() }
        // With the user-gesture flag set, the window is accepted and becomes the second tab.
        assertTrue(chrome.onCreateWindow(wv, false, true, msg))
        assertEquals(2, a.tabsModel.tabs.size)
        // Back to the first tab, so a.webView below is the original page's view.
        a.selectTab(a.tabsModel.tabs.first())

        // a link for another app is not followed before the user says so
        val market = "market://details?id=org.example.app"
        // True tells WebView not to load the market link itself; the browser asks the user first.
        assertTrue(shadowOf(a.webView).webViewClient.shouldOverrideUrlLoading(a.webView, AppDriver.resourceRequest(market, mainFrame = true, gesture = true)))
        driver.idle(100)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        assertTrue(shadowOf(dialog).message.toString().contains(market))
        // Nothing has been started while the dialog waits.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.idle(100)
        // The started intent may be recorded on the activity or on the application, so both are
        // checked.
        val started = shadowOf(a).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(market, started?.dataString)
    }

    @Test
    fun pageIconGoesToTheHostsTable() {
        val driver = openPage("/a")
        val a = driver.browser
        val wv = a.webView
        // A solid 16x16 bitmap is passed as the icon received for the current page, whose host is
        // 127.0.0.1.
        val icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        shadowOf(wv).webChromeClient.onReceivedIcon(wv, icon)
        val hosts = AppDatabase.db.hostsDao()
        // The hosts row gets its favicon name some time after the callback, so this polls. Each
        // read runs on the IO dispatcher and blocks until done.
        driver.waitFor("favicon row") { runBlocking(Dispatchers.IO) { hosts.findByHostName("127.0.0.1") }?.favicon != null }
        val name = runBlocking(Dispatchers.IO) { hosts.findByHostName("127.0.0.1") }!!.favicon!!
        // The stored name is a file under the home-page cache, and the file must not be empty.
        assertTrue(File(HomePageStore.cachePath(), name).length() > 0)
    }

    @Test
    fun longTapOpensALinkInANewTabElseOffersToCopyThePageUrl() {
        val driver = openPage("/a")
        val a = driver.browser
        val wv = a.webView
        val shadow = shadowOf(wv)

        // on a link: the link opens in a new tab
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url("/link")))
        // A long tap on a link evaluates activeLinkScript first; its answer comes back through the
        // recorded callback.
        shadowOf(wv).onLongClickListener.onLongClick(wv)
        assertEquals(Scripts.activeLinkScript, shadow.lastEvaluatedJavascript)
        // With null as the script's answer, the new tab opens on the hit test's URL, /link, and
        // becomes current.
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue(null)
        driver.idle(100)
        assertEquals(2, a.tabsModel.tabs.size)
        assertEquals(url("/link"), a.tabsModel.currentTab.value!!.url)

        // elsewhere: copy (nothing selected: the page's URL) or paste
        a.selectTab(a.tabsModel.tabs.first())
        // Taken after the switch, so it is the first tab's view.
        val first = a.webView
        // A hit test with no link leads to the copy-or-paste choice instead.
        shadowOf(first).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null))
        shadowOf(first).onLongClickListener.onLongClick(first)
        shadowOf(first).lastEvaluatedJavascriptCallback.onReceiveValue(null)
        driver.idle(100)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("Copy to clipboard", "Paste"), shadowOf(dialog).items.map { it.toString() })
        // Copy asks the page for its selection first.
        shadowOf(dialog).clickOnItem(0)
        assertEquals("window.getSelection().toString()", shadowOf(first).lastEvaluatedJavascript)
        // The value comes JSON-encoded, as evaluateJavascript results do. "" is an empty
        // selection, so the page's URL is copied instead.
        shadowOf(first).lastEvaluatedJavascriptCallback.onReceiveValue("\"\"")
        driver.idle(100)
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url("/a"), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun siteMicrophoneRequestIsConfirmedThenGrantedAfterTheRuntimePermission() {
        val driver = openPage("/a")
        val a = driver.browser
        val wv = a.webView
        var granted: List<String>? = null
        var denied = false
        // Records what the browser grants or denies in answer to a page's audio capture request.
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(url("/"))
            override fun getResources() = arrayOf(RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted = resources.toList() }
            override fun deny() { denied = true }
        }
        shadowOf(wv).webChromeClient.onPermissionRequest(request)
        driver.idle(100)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("This site wants to use your microphone", shadowOf(dialog).message.toString())
        // Confirming the site's request comes first; the runtime permission is asked for only
        // after that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.idle(100)

        // the app itself has no microphone permission yet: it asks for it first
        val asked = shadowOf(a).lastRequestedPermission
        // The request uses the activity's code for web permissions and asks only for RECORD_AUDIO,
        // matching the audio capture resource.
        assertEquals(MainActivity.REQUEST_CODE_WEB_PERMISSIONS, asked.requestCode)
        assertEquals(listOf(android.Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // Nothing is granted yet; the site waits for the runtime answer.
        assertEquals(null, granted)
        // The runtime answer is fed back by hand. Once it is granted, the site's request is
        // granted with the resource it asked for.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), granted)
        assertFalse(denied)
    }

    @Test
    fun darkModeSettingDarkensPages() {
        val driver = openPage("/a")
        val a = driver.browser
        // dark pages are the default
        driver.waitFor("dark mode on") { a.webView.settings.forceDark == WebSettings.FORCE_DARK_ON }

        // commit writes at once, so the page opened next reads the changed setting.
        SettingsPreferences.prefs!!.edit().putBoolean("dark_mode_enabled", false).commit()
        driver.open(Intent(Intent.ACTION_VIEW, Uri.parse(url("/b"))))
        val b = driver.browser
        // The check is on the newly opened page's view.
        driver.waitFor("dark mode off") { b.webView.settings.forceDark == WebSettings.FORCE_DARK_OFF }
    }

    @Test
    fun watchModeGuideShowsOnVideoSitesOnlyOutsideTheRegion() {
        val video = "https://www.youtube.com/watch?v=1"
        fun openVideoPage(country: String): MainActivity {
            // the country found a day ago is still good: no lookup
            RuntimeEnvironment.getApplication().getSharedPreferences("geo_ip_prefs", Context.MODE_PRIVATE).edit()
                .putString("cached_country_code", country).putLong("cached_fetch_timestamp", System.currentTimeMillis() - 86_400_000L).commit()
            // Clearing the cached answer and the ready flag makes the detector work out the region
            // again from the stored code.
            GeoRegionDetector.cachedIsEu = null
            GeoRegionDetector.isReady.value = false
            val driver = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse(video))) }
            val a = driver.browser
            // The guide depends on the region, so the page is finished only once the detector is
            // ready.
            driver.waitFor("region known") { GeoRegionDetector.isReady.value }
            shadowOf(a.webView).webViewClient.onPageFinished(a.webView, video)
            // Advances 1.6 seconds of looper time, so delayed work after the page finishes can
            // show the guide.
            driver.idle(1600)
            return a
        }
        val outside = openVideoPage("JP")
        // With a code outside the region, the guide view exists and is visible.
        assertEquals(View.VISIBLE, outside.fullscreenGuide?.visibility)
        val inside = openVideoPage("DE")
        // Inside the region, no guide view is created at all.
        assertEquals(null, inside.fullscreenGuide)
    }
}
