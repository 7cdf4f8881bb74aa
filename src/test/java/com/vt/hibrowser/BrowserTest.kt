package com.vt.hibrowser

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.host.AppDriver
import com.vt.hibrowser.model.dao.InMemoryTabsDao
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetSocketAddress

/** The browser window: opening a link, zoom, tabs, history, bookmark star and tabs coming back. */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {

    private lateinit var server: HttpServer
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        TestDb.reset()
        // tabs and the tabs model live for the process: each test starts without tabs
        InMemoryTabsDao.INSTANCE = null
        ActiveModelsRepository::class.java.getDeclaredField("models").apply { isAccessible = true }
            .let { (it.get(ActiveModelsRepository) as MutableMap<*, *>).clear() }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = "<html><head><title>Page ${ex.requestURI.path}</title></head><body>hi</body></html>".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    @After
    fun tearDown() = server.stop(0)

    private val AppDriver.browser get() = top as MainActivity
    private val MainActivity.webView get() = tabsModel.currentTab.value!!.webEngine.getView() as WebView

    private fun AppDriver.waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            require(System.currentTimeMillis() < end) { "timed out: $what" }
            idle(50); Thread.sleep(20)
        }
    }

    /** The engine reports the page as loaded, as the real WebView does once it is shown. */
    private fun pageFinished(activity: MainActivity) {
        val wv = activity.webView
        shadowOf(wv).webViewClient.onPageFinished(wv, shadowOf(wv).lastLoadedUrl)
    }

    private fun view(intentUrl: String) = Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl))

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
        driver.waitFor("history row") { runBlocking { dao.last(10) }.any { it.url == url("/page") } }

        val favorites = AppDatabase.db.favoritesDao()
        a.findViewById<View>(R.id.ibFavorites)!!.performClick()
        driver.waitFor("bookmark added") { runBlocking { favorites.findByUrl(url("/page")) } != null }
        a.findViewById<View>(R.id.ibFavorites)!!.performClick()
        driver.waitFor("bookmark removed") { runBlocking { favorites.findByUrl(url("/page")) } == null }
        assertNull(runBlocking { favorites.findByUrl(url("/page")) })
    }

    @Test
    fun tabsComeBackWhenTheBrowserIsOpenedAgain() {
        val first = AppDriver().apply { open(view(url("/one"))); open(view(url("/two"))) }
        first.waitFor("tabs stored") { runBlocking { AppDatabase.db.tabsDao().getAll(false) }.size == 2 }
        // the window goes away (leaving, or the system reclaiming it)
        @Suppress("UNCHECKED_CAST")
        val stack = AppDriver::class.java.getDeclaredField("stack").apply { isAccessible = true }.get(first)
            as List<ActivityController<*>>
        stack.reversed().forEach { it.pause().stop().destroy() }

        val again = AppDriver().apply { open(Intent().setClassName("com.vt.hibrowser", MainActivity::class.java.name)) }
        val b = again.browser
        again.waitFor("tabs restored") { b.tabsModel.tabs.size == 2 }
        assertEquals(listOf(url("/one"), url("/two")), b.tabsModel.tabs.map { it.url })
        assertEquals(url("/two"), b.tabsModel.currentTab.value!!.url)
        assertEquals(url("/two"), shadowOf(b.webView).lastLoadedUrl)
        assertTrue(b.webView.parent != null)
    }
}
