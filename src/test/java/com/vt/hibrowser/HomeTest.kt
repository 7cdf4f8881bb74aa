package com.vt.hibrowser

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.activity.IncognitoModeMainActivity
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.host.AppDriver
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home screen: search bar, shortcut tiles, favourites / last-visited rows, Bookmark and History routes. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var server: HttpServer
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        TestDb.resetBrowser()
        server = TestDb.pageServer()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun AppDriver.screen(): String = dump()

    private fun AppDriver.keys(vararg keys: String) = keys.forEach { steps(listOf(it)); screen() }

    /** The launcher's home screen; the first launch's "what's new" dialog closes itself after 10 s. */
    private fun AppDriver.home() = apply { open(launcherIntent()); keys("wait:11000") }

    private fun AppDriver.browsed(url: String) {
        assertEquals(MainActivity::class.java, top.javaClass)
        assertEquals(url, (top as MainActivity).tabsModel.currentTab.value?.url)
    }

    /** [path] is loaded in the browser (a history entry), and starred there when [star] (a bookmark). */
    private fun AppDriver.browse(path: String, star: Boolean) {
        open(Intent(Intent.ACTION_VIEW, Uri.parse(url(path))))
        val browser = top as MainActivity
        val wv = browser.tabsModel.currentTab.value!!.webEngine.getView() as WebView
        shadowOf(wv).webViewClient.onPageFinished(wv, shadowOf(wv).lastLoadedUrl)
        waitFor("history row") { runBlocking { AppDatabase.db.historyDao().last(10) }.any { it.url == url(path) } }
        if (star) {
            browser.findViewById<View>(R.id.ibFavorites)!!.performClick()
            waitFor("bookmark") { runBlocking { AppDatabase.db.favoritesDao().findByUrl(url(path)) } != null }
        }
    }

    /** Back to the home screen from the browser's home button; BACK closes the "like this app?" dialog a later launch shows once. */
    private fun AppDriver.homeAgain() {
        top.findViewById<View>(R.id.ibHome)!!.performClick()
        keys("wait:500")
        if (screen().contains("Do you like this browser?")) keys("BACK")
        assertEquals(HomeActivity::class.java, top.javaClass)
    }

    @Test
    fun queryOpensTheEnginesSearchUrlAndAnEmptyQueryNothing() {
        val driver = AppDriver().home()
        // an empty query closes the search dialog and starts nothing
        driver.keys("DPAD_RIGHT", "ENTER", "ENTER")
        assertEquals(HomeActivity::class.java, driver.top.javaClass)
        driver.keys("ENTER", "type:hello", "ENTER")
        driver.browsed(TVBro.instance.config.searchEngineURL.value.replace(Config.SEARCH_QUERY_PLACEHOLDER, "hello"))
        // the query is kept and offered the next time the search bar opens
        driver.homeAgain()
        driver.keys("DPAD_RIGHT", "ENTER")
        assertTrue(driver.screen().lines().any { it.trim() == "\"hello\"" })
    }

    @Test
    fun tileOpensItsSite() {
        val driver = AppDriver().home()
        // down from the search bar lands on the recommended tile below it
        driver.keys("DPAD_RIGHT", "DPAD_DOWN", "ENTER")
        driver.browsed("https://www.google.com")
    }

    @Test
    fun historyShowsInLastVisitedAndHistoryScreenOpensAndIsCleared() {
        val driver = AppDriver()
        driver.browse("/hist", star = false)
        driver.home()
        val row = driver.screen()
        assertTrue(row, row.substringAfter("\"Last visited\"").contains(url("/hist")))
        driver.keys("DPAD_RIGHT", "DPAD_DOWN", "ENTER")
        driver.browsed(url("/hist"))

        driver.homeAgain()
        // drawer: Home -> Bookmarks -> History; the history route focuses its first entry
        driver.keys("DPAD_DOWN", "DPAD_DOWN")
        assertTrue(driver.screen().contains(url("/hist")))
        driver.keys("ENTER")
        driver.browsed(url("/hist"))

        driver.homeAgain()
        // once the history route has come in (the drawer's route changes fade): up from the first entry
        // to "Delete all", then (once the dialog has focused its Cancel) its right-hand "Delete all"
        driver.keys("DPAD_DOWN", "DPAD_DOWN", "wait:1000", "DPAD_UP", "ENTER", "wait:300", "DPAD_RIGHT", "ENTER", "wait:500")
        driver.waitFor("history cleared") { runBlocking { AppDatabase.db.historyDao().count() } == 0 }
        driver.waitFor("history gone from the screen") { !driver.screen().contains(url("/hist")) }
    }

    @Test
    fun bookmarkShowsInFavouritesAndBookmarkScreenOpensAndDeletesIt() {
        val driver = AppDriver()
        driver.browse("/fav", star = true)
        driver.home()
        assertTrue(driver.screen().substringAfter("\"Favorites\"").substringBefore("\"Last visited\"").contains(url("/fav")))
        // drawer: Home -> Bookmarks, right into the list; ENTER marks "Open" in the item's menu, ENTER again opens
        driver.keys("DPAD_DOWN", "DPAD_RIGHT", "ENTER", "ENTER")
        driver.browsed(url("/fav"))

        driver.homeAgain()
        // the menu's second button deletes
        driver.keys("DPAD_DOWN", "DPAD_RIGHT", "ENTER", "DPAD_RIGHT", "ENTER", "wait:500")
        driver.waitFor("bookmark deleted") { runBlocking { AppDatabase.db.favoritesDao().findByUrl(url("/fav")) } == null }
        // an empty list hands the focus back to the drawer; the favourites row is gone with the bookmark
        driver.waitFor("bookmark gone from the screen") { !driver.screen().substringBefore("\"Last visited\"").contains(url("/fav")) }
    }

    @Test
    fun incognitoSearchOpensTheIncognitoBrowserAndItsTabsGoWhenItEnds() {
        val driver = AppDriver().home()
        // along the search row: the QR code's tip shows while it has the focus; then "Incognito",
        // which switches incognito on and opens the search bar for it
        driver.keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT")
        assertTrue(driver.screen().contains("Scan the code with your phone to type on your phone"))
        driver.keys("DPAD_RIGHT", "ENTER")
        assertTrue(driver.screen().contains("Incognito mode is on"))
        driver.keys("type:secret", "ENTER")
        assertEquals(IncognitoModeMainActivity::class.java, driver.top.javaClass)
        val browser = driver.top as MainActivity
        driver.waitFor("incognito tab stored") { runBlocking { AppDatabase.db.tabsDao().getAll(true) }.isNotEmpty() }
        assertTrue(browser.tabsModel.currentTab.value!!.incognito)

        // the button again, on the home screen
        driver.homeAgain()
        TVBro.instance.session().incognitoMode = false
        (driver.top as HomeActivity).toggleIncognito(true)
        driver.waitFor("incognito tabs gone") { runBlocking { AppDatabase.db.tabsDao().getAll(true) }.isEmpty() }
    }
}
