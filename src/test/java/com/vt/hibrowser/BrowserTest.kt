/*
 * Drives MainActivity through AppDriver against a page server from TestDb and checks the results
 * on Robolectric's shadow WebView (last loaded URL, back, forward and reload counts, last
 * evaluated script) and in the app database. Input goes in as key steps; menu buttons are reached
 * by moving the D-pad focus until the driver's dump shows the wanted label. Because the shadow
 * WebView doesn't load pages itself, page-finished events and script answers are delivered by
 * hand. Effects stored on background threads are awaited by polling the DAOs with runBlocking.
 */
package com.vt.hibrowser

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.host.AppDriver
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The browser window: opening a link, zoom, tabs, history, bookmark star, tabs coming back, the menu
 * overlay's actions, the tabs dialog, and the history dialog of the menu.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown; url builds page addresses
     * on whatever port it got.
     */
    private lateinit var server: HttpServer
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        TestDb.resetBrowser()
        server = TestDb.pageServer()
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * top is the foremost activity; the cast fails when anything other than the browser is in
     * front.
     */
    private val AppDriver.browser get() = top as MainActivity
    private val MainActivity.webView get() = tabsModel.currentTab.value!!.webEngine.getView() as WebView

    /** The engine reports the page as loaded, as the real WebView does once it is shown. */
    private fun pageFinished(activity: MainActivity) {
        val wv = activity.webView
        // Passes the URL the shadow last loaded, so the client sees the page the tab actually
        // asked for.
        shadowOf(wv).webViewClient.onPageFinished(wv, shadowOf(wv).lastLoadedUrl)
    }

    private fun view(intentUrl: String) = Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl))

    /** True when the top window shows [text] as a text of its own (a focused menu button shows its label). */
    private fun AppDriver.shows(text: String) = dump().lines().any { it.trim() == "\"$text\"" || it.trim().startsWith("\"$text\" ") }

    /** Moves the focus with the D-pad until the button labelled [label] has it. */
    private fun AppDriver.moveTo(label: String) {
        // Presses left up to 11 times, then right up to 11 times, checking the dump before each
        // press; the failure message carries canGoBack and the full dump to show what had focus.
        for (key in listOf("DPAD_LEFT", "DPAD_RIGHT")) repeat(11) {
            if (shows(label)) return
            steps(listOf(key))
        }
        throw AssertionError("no focus on $label (back ${browser.webView.canGoBack()}):\n" + dump())
    }

    /** Opens the menu overlay with the MENU key (when it is not open) and presses [label] there. */
    private fun AppDriver.menu(label: String) {
        // The overlay is opened only when it isn't already shown, so calls in a row reuse an
        // overlay that stays open, as it does after zooming.
        if (!browser.dialogHost.containsDialog(MainActivity.DIALOG_MENU)) steps(listOf("MENU", "wait:200"))
        moveTo(label)
        steps(listOf("ENTER", "wait:200"))
    }

    /**
     * One ZOOM_IN gives 1.8; closing the newest tab must leave only /a, which becomes current
     * again.
     */
    @Test
    fun linkOpensInATabThenZoomNewTabAndCloseTab() {
        val driver = AppDriver().apply { open(view(url("/a"))) }
        val a = driver.browser
        assertEquals(url("/a"), shadowOf(a.webView).lastLoadedUrl)
        assertEquals(1, a.tabsModel.tabs.size)

        driver.steps(listOf("ZOOM_IN"))
        assertEquals(1.8f, a.tabsModel.currentTab.value!!.scale!!, 0.001f)

        // another app hands over a second link: it opens in a tab of its own
        driver.open(view(url("/b")))
        val b = driver.browser
        assertEquals(2, b.tabsModel.tabs.size)
        assertEquals(url("/b"), shadowOf(b.webView).lastLoadedUrl)

        // ibClose closes the current tab, here the /b tab opened last.
        b.findViewById<View>(R.id.ibClose)!!.performClick()
        driver.idle(100)
        assertEquals(listOf(url("/a")), b.tabsModel.tabs.map { it.url })
        assertEquals(url("/a"), b.tabsModel.currentTab.value!!.url)
    }

    @Test
    fun loadedPageGoesToHistoryAndTheStarTogglesABookmark() {
        val driver = AppDriver().apply { open(view(url("/page"))) }
        val a = driver.browser
        pageFinished(a)
        val dao = AppDatabase.db.historyDao()
        // The history row is written in the background after the page finishes, hence polling the
        // last 10 rows.
        driver.waitFor("history row") { runBlocking { dao.last(10) }.any { it.url == url("/page") } }

        val favorites = AppDatabase.db.favoritesDao()
        // The star is clicked twice: the first adds a bookmark, the second removes it, each
        // awaited in the database.
        a.findViewById<View>(R.id.ibFavorites)!!.performClick()
        driver.waitFor("bookmark added") { runBlocking { favorites.findByUrl(url("/page")) } != null }
        a.findViewById<View>(R.id.ibFavorites)!!.performClick()
        driver.waitFor("bookmark removed") { runBlocking { favorites.findByUrl(url("/page")) } == null }
        assertNull(runBlocking { favorites.findByUrl(url("/page")) })
    }

    @Test
    fun tabsComeBackWhenTheBrowserIsOpenedAgain() {
        // Two links open two tabs; the wait makes sure both are stored before the window goes
        // away.
        val first = AppDriver().apply { open(view(url("/one"))); open(view(url("/two"))) }
        first.waitFor("tabs stored") { runBlocking { AppDatabase.db.tabsDao().getAll(false) }.size == 2 }
        // the window goes away (leaving, or the system reclaiming it)
        @Suppress("UNCHECKED_CAST")
        val stack = AppDriver::class.java.getDeclaredField("stack").apply { isAccessible = true }.get(first)
            as List<ActivityController<*>>
        // Only the top activity is paused and stopped; then every controller is destroyed, topmost
        // first.
        stack.last().pause().stop()
        stack.reversed().forEach { it.destroy() }

        // A launch by class name with no data, so the tabs can only come from storage.
        val again = AppDriver().apply { open(Intent().setClassName("com.vt.hibrowser", MainActivity::class.java.name)) }
        val b = again.browser
        again.waitFor("tabs restored") { b.tabsModel.tabs.size == 2 }
        assertEquals(listOf(url("/one"), url("/two")), b.tabsModel.tabs.map { it.url })
        assertEquals(url("/two"), b.tabsModel.currentTab.value!!.url)
        // The restored current tab must have loaded its page and its WebView must be attached to
        // the layout.
        assertEquals(url("/two"), shadowOf(b.webView).lastLoadedUrl)
        assertTrue(b.webView.parent != null)
    }

    @Test
    fun menuOverlayGoesBackAndForwardReloadsZoomsAndGoesHome() {
        val driver = AppDriver().apply { open(view(url("/a"))) }
        val a = driver.browser
        val engine = shadowOf(a.webView)
        // the page followed a link: there is a page to go back to
        engine.pushEntryToHistory(url("/a")); engine.pushEntryToHistory(url("/b"))

        // Back and Forward each close the overlay and call the WebView once, as the invocation
        // counts show.
        driver.menu("Back")
        assertEquals(1, engine.goBackInvocations)
        assertFalse(a.dialogHost.containsDialog(MainActivity.DIALOG_MENU))
        driver.menu("Forward")
        assertEquals(1, engine.goForwardInvocations)
        val reloads = engine.reloadInvocations
        driver.menu("Refresh")
        assertEquals(reloads + 1, engine.reloadInvocations)

        // zoom keeps the overlay open
        driver.menu("Zoom in")
        // Zoom in gives 1.8 and two zoom outs give 1.4, so each press moves the scale by 0.2.
        assertEquals(1.8f, a.tabsModel.currentTab.value!!.scale!!, 0.001f)
        driver.menu("Zoom out"); driver.menu("Zoom out")
        assertEquals(1.4f, a.tabsModel.currentTab.value!!.scale!!, 0.001f)

        // full screen hides the top bar; watch mode (the action bar's button) keeps the screen on
        driver.menu("Exit full screen")
        assertEquals(View.GONE, a.vb.topBar.visibility)
        a.vb.actionBar.binding.watchModeButton.performClick()
        // The flag is checked with a bit mask because the window holds other flags as well.
        assertTrue(a.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        // BACK leaves full screen before the menu is opened once more for Home, which must finish
        // the activity.
        driver.steps(listOf("BACK", "wait:200"))
        driver.menu("Home")
        assertTrue(a.isFinishing)
    }

    @Test
    fun tabsDialogSwitchesAndClosesTabs() {
        val driver = AppDriver().apply { open(view(url("/one"))); open(view(url("/two"))) }
        val a = driver.browser
        driver.menu("Tabs")
        // The tabs dialog opens on the current tab, /two; one step left selects /one, which must
        // become current and be loaded.
        driver.steps(listOf("wait:500", "DPAD_LEFT", "ENTER", "wait:200"))
        assertEquals(url("/one"), a.tabsModel.currentTab.value!!.url)
        assertEquals(url("/one"), shadowOf(a.webView).lastLoadedUrl)

        // each tab's close button is under it
        driver.menu("Tabs")
        // One step down reaches the close button under the selected tab, removing /one from both
        // the model and the tabs table.
        driver.steps(listOf("wait:500", "DPAD_DOWN", "ENTER", "wait:200"))
        assertEquals(listOf(url("/two")), a.tabsModel.tabs.map { it.url })
        assertEquals(url("/two"), a.tabsModel.currentTab.value!!.url)
        driver.waitFor("tab deleted") { runBlocking { AppDatabase.db.tabsDao().getAll(false) }.size == 1 }
    }

    @Test
    fun tabsDialogAddButtonOpensTheSearchBarWhoseSearchGetsANewTab() {
        val driver = AppDriver().apply { open(view(url("/one"))) }
        val a = driver.browser
        driver.menu("Tabs")
        // The add button lies down and right of the tabs; it must leave the search dialog pending.
        driver.steps(listOf("wait:500", "DPAD_DOWN", "DPAD_RIGHT", "ENTER", "wait:500"))
        assertEquals(MainActivity.DIALOG_SEARCH, a.pendingDialog)
        driver.steps(listOf("type:hello", "ENTER", "wait:500"))
        // The search opens a new tab at the end of the list with a Google query URL for the typed
        // text.
        assertEquals(listOf(url("/one"), "https://www.google.com/search?q=hello"), a.tabsModel.tabs.map { it.url })
    }

    @Test
    fun dpadMovesThePageCursorAndEnterOpensTheLinkUnderIt() {
        // The repeated text makes the link large, so a cursor moved a step from the middle still
        // lies on it.
        server.createContext("/links") { ex ->
            val body = ("<html><body><a href=\"/next\">" + "next page ".repeat(600) + "</a></body></html>").toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        val driver = AppDriver().apply { run(listOf(url("/links"), "page")) }
        val cursor = driver.browser.vb.cursorLayout
        val middle = cursor.getCursorPosition()
        driver.steps(listOf("DPAD_DOWN", "DPAD_RIGHT"))
        // The cursor starts in the middle; one down and one right must move it.
        assertNotEquals(middle, cursor.getCursorPosition())
        driver.steps(listOf("ENTER"))
        assertEquals(url("/next"), shadowOf(driver.browser.webView).lastLoadedUrl)
    }

    @Test
    fun loadedPageLeavesTheTabAThumbnail() {
        val driver = AppDriver().apply { open(view(url("/pic"))) }
        val a = driver.browser
        val wv = a.webView
        pageFinished(a)
        // Idling 1600 ms of virtual time lets the delayed thumbnail capture start its readiness
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600))
        // the page answers the thumbnail's readiness check
        assertEquals("document.readyState", shadowOf(wv).lastEvaluatedJavascript)
        // The answer is given JSON-quoted, the form evaluateJavascript returns strings in.
        shadowOf(wv).lastEvaluatedJavascriptCallback.onReceiveValue("\"complete\"")
        val tab = a.tabsModel.currentTab.value!!
        driver.waitFor("thumbnail") { tab.thumbnailHash != null }
        val stored = java.io.File(java.io.File(a.cacheDir, "tab_thumbnails"), tab.thumbnailHash!!)
        // A width of 400 matches the white fallback bitmap that renderThumbnail creates.
        assertEquals(400, stored.readBytes().let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }.width)
    }

    @Test
    fun historyDialogListsVisitedPagesAndOpensOne() {
        val driver = AppDriver().apply { open(view(url("/seen"))) }
        val a = driver.browser
        pageFinished(a)
        driver.waitFor("history row") { runBlocking { AppDatabase.db.historyDao().last(10) }.isNotEmpty() }
        // A second page is opened so that choosing /seen from the history really navigates.
        a.openUrl(url("/other"))

        a.showHistory()
        driver.waitFor("history shown") { driver.shows(url("/seen")) }
        // ENTER opens the focused history entry, which must load /seen and close the dialog.
        driver.steps(listOf("ENTER", "wait:200"))
        assertEquals(url("/seen"), shadowOf(a.webView).lastLoadedUrl)
        assertFalse(a.dialogHost.containsDialog(MainActivity.DIALOG_HISTORY))
    }
}
