package com.vt.hibrowser

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.ui.Shortcut
import app.ui.ShortcutManager
import org.robolectric.shadows.ShadowDialog
import android.webkit.WebSettings
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.host.AppDriver
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.runBlocking
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.ui.ComposeFlags
import app.ui.SettingsPreferences
import org.robolectric.shadows.ShadowToast
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home screen's settings route: each choice changes what the app does on its next start. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var server: HttpServer
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        TestDb.resetBrowser()
        server = TestDb.pageServer()
        // the settings store lives for the process: every test starts from its defaults
        SettingsPreferences.prefs?.edit()?.clear()?.commit()
        ComposeFlags.ageLockEnabled = false
        HomeActivity.startupHandled = false
    }

    @After
    fun tearDown() {
        server.stop(0)
        SettingsPreferences.prefs?.edit()?.clear()?.commit()
    }

    /** A start from the launcher, past the first launch's "what's new" dialog (it closes itself after 10 s). */
    private fun start() = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:11000")) }

    /** From the home screen: the drawer's Settings route, then [keys] there (the first row, Language, has the focus). */
    private fun AppDriver.settings(vararg keys: String) {
        steps(listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN"))
        waitFor("the settings route") { dump().contains("\"Language\"") }
        steps(listOf("DPAD_RIGHT") + keys)
    }

    @Test
    fun continueWhereILeftOffOpensTheLastPageOnTheNextStart() {
        // "On startup", the dialog's second choice
        start().settings("DPAD_DOWN", "ENTER", "DPAD_DOWN", "ENTER")
        val browser = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse(url("/last")))) }
        val wv = (browser.top as MainActivity).tabsModel.currentTab.value!!.webEngine.getView() as WebView
        shadowOf(wv).webViewClient.onPageFinished(wv, url("/last"))
        browser.waitFor("history row") { runBlocking { AppDatabase.db.historyDao().last(1) }.firstOrNull()?.url == url("/last") }

        val next = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:500")) }
        assertEquals(MainActivity::class.java, next.top.javaClass)
        assertEquals(url("/last"), (next.top as MainActivity).tabsModel.currentTab.value?.url)
    }

    @Test
    fun customStartupPageOpensOnTheNextStart() {
        // "On startup", "Custom", the address typed before the field's "https://" (FORWARD_DEL drops it), Confirm
        val driver = start()
        driver.settings("DPAD_DOWN", "ENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "type:${url("/custom")}",
            *Array(8) { "FORWARD_DEL" }, "ENTER", "ENTER")

        val next = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:500")) }
        assertEquals(MainActivity::class.java, next.top.javaClass)
        assertEquals(url("/custom"), (next.top as MainActivity).tabsModel.currentTab.value?.url)
    }

    @Test
    fun chosenSearchEngineServesTheHomeSearch() {
        // "Change search engine", the last row of General: its second engine; then up the drawer to Home and a search there
        val driver = start()
        driver.settings("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "DPAD_DOWN", "ENTER", "wait:300")
        assertEquals(Config.searchEnginesURLs[1], TVBro.instance.config.searchEngineURL.value)
        driver.steps(listOf("DPAD_LEFT", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_RIGHT", "ENTER", "type:hello", "ENTER"))
        assertEquals(Config.searchEnginesURLs[1].replace(Config.SEARCH_QUERY_PLACEHOLDER, "hello"),
            (driver.top as MainActivity).tabsModel.currentTab.value?.url)
    }

    @Test
    fun chosenLanguageIsTheNextStartsLocale() {
        // Language: the first DOWN reaches English (system), then Arabic, Kurdish, Spanish
        start().settings("ENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "wait:500")
        val next = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:500")) }
        assertEquals(HomeActivity::class.java, next.top.javaClass)
        assertEquals("es", next.top.resources.configuration.locales[0].language)
    }

    @Test
    fun childLockAsksForThePinBeforeAUrlAndRefusesAWrongOne() {
        // the "Child lock" switch, then 5555 on the number pad (its focus starts on "5") and once more to confirm
        start().settings(*Array(9) { "DPAD_DOWN" }, "ENTER", *Array(8) { "ENTER" }, "wait:300")
        assertTrue(SettingsPreferences.isAgeLockOn())

        val browser = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse(url("/locked")))) }
        val main = browser.top as MainActivity
        assertTrue(browser.dump().contains("Please enter the password"))
        // 6666 is refused and nothing opens; 5555 opens the page
        browser.steps(listOf("DPAD_RIGHT", "ENTER", "ENTER", "ENTER", "ENTER"))
        assertEquals(main.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast())
        assertTrue(main.tabsModel.tabs.isEmpty())
        browser.steps(listOf("DPAD_LEFT", "ENTER", "ENTER", "ENTER", "ENTER"))
        assertEquals(url("/locked"), main.tabsModel.currentTab.value?.url)
    }

    @Test
    fun hiddenHomeSectionIsGoneFromTheHomeScreen() {
        val driver = start()
        assertTrue(driver.dump().contains("\"Recommended\""))
        // "Customize home page": Favorites, Last visited, Recommended; its switch, then back up the drawer to Home
        driver.settings("DPAD_DOWN", "DPAD_DOWN", "ENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "BACK")
        driver.steps(listOf("DPAD_LEFT", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP"))
        assertTrue(driver.dump().contains("\"Search or enter URL\""))
        assertFalse(driver.dump().contains("\"Recommended\""))
    }

    @Test
    fun clearAllBrowsingDataEmptiesHistory() {
        // the last row, "Clear all browsing data" (history is stored once the row has the focus: with
        // history, the drawer's History entry takes the focus into its list on the way down)
        val driver = start()
        driver.settings(*Array(12) { "DPAD_DOWN" })
        AppDatabase.db.openHelper.writableDatabase.execSQL("INSERT INTO history (time, title, url) VALUES (?, ?, ?)",
            arrayOf<Any?>(System.currentTimeMillis(), "v", url("/visited")))
        driver.steps(listOf("ENTER"))
        driver.steps(listOf("ENTER", "wait:300"))
        driver.waitFor("history cleared") { runBlocking { AppDatabase.db.historyDao().count() } == 0 }
    }

    /** Moves down until the control labelled [label] has the focus. */
    private fun AppDriver.focusOn(label: String) {
        repeat(20) {
            val lines = dump().lines()
            val at = lines.indexOfLast { it.contains("[focused]") }
            if (at >= 0 && lines.getOrNull(at + 1)?.trim() == "\"$label\"") return
            steps(listOf("DPAD_DOWN"))
        }
        throw AssertionError("no focus on $label\n" + dump())
    }

    @Test
    fun surveyAfterNoIsStoredAndThanked() {
        FirebaseFirestore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        start()
        // the second start asks "Do you like this browser?"; "No" opens the survey
        val driver = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:1000", "DPAD_RIGHT", "ENTER")) }
        for (answer in listOf("Okay", "Easy", "Faster loading", "Submit")) {
            driver.focusOn(answer)
            driver.steps(listOf("ENTER"))
        }
        assertTrue(driver.dump().contains("\"Thank you for your feedback!\""))
        val stored = File(driver.top.filesDir, "firestore/user_feedback.jsonl")
        driver.waitFor("stored answers") { stored.exists() }
        val answers = JSONObject(stored.readLines().single()).getJSONObject("data")
        assertEquals(listOf(2, 1, 2), listOf("smoothness", "features", "improvement").map { answers.getInt(it) })
    }

    @Test
    fun darkModeSwitchedOffInFeaturePreferencesLeavesPagesLight() {
        val driver = start()
        driver.settings("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER")
        driver.focusOn("Dark mode for web pages")
        driver.steps(listOf("ENTER", "BACK"))
        driver.open(Intent(Intent.ACTION_VIEW, Uri.parse(url("/page"))))
        val main = driver.top as MainActivity
        driver.waitFor("page") { main.tabsModel.currentTab.value != null }
        val wv = main.tabsModel.currentTab.value!!.webEngine.getView() as WebView
        driver.waitFor("light page") { wv.settings.forceDark == WebSettings.FORCE_DARK_OFF }
    }

    @Test
    fun aboutShowsTheThirdPartyLicencesText() {
        val driver = start()
        driver.settings()
        driver.focusOn("Third-party licenses")
        driver.steps(listOf("ENTER"))
        val firstLines = driver.top.assets.open("third_party_licenses.txt").bufferedReader().readLines().filter { it.isNotBlank() }.take(3)
        // the dialog reads the asset on an IO thread (its first line is also the title)
        driver.waitFor("licence text") { val shown = driver.dump(); firstLines.all { shown.contains("\"$it\"") } }
    }

    @Test
    fun firstLaunchShowsWhatsNewThenYesToTheSecondStartsQuestionOpensTheStorePage() {
        val first = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:500")) }
        val latest = first.top.resources.getStringArray(R.array.changelog_latest)
        latest.forEach { assertTrue(it, first.dump().contains(it)) }
        first.steps(listOf("wait:11000"))
        assertFalse(first.dump().contains(latest[0]))

        // "Do you like this browser?" on the second start: "Yes" asks for a rating
        val second = AppDriver().apply { open(launcherIntent()); steps(listOf("wait:1000", "ENTER")) }
        assertEquals(MainActivity::class.java, second.top.javaClass)
        assertTrue((second.top as MainActivity).tabsModel.currentTab.value!!.url.startsWith("https://play.google.com/store/apps/details?id="))
    }

    @Test
    fun backOnTheHomeScreenAsksThenExitsAndEndsIncognito() {
        val driver = start()
        TVBro.instance.session().incognitoMode = true
        driver.steps(listOf("BACK"))
        assertTrue(driver.dump().contains("Do you want to exit the browser?"))
        driver.steps(listOf("DPAD_RIGHT", "ENTER"))
        assertTrue(driver.top.isFinishing)
        assertFalse(TVBro.instance.config.incognitoMode)
    }

    @Test
    fun remoteKeyBoundInTheShortcutsTabActs() {
        ShortcutManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Shortcut.values().forEach { it.keyCode = 0 }
        val driver = AppDriver().apply { open(Intent(Intent.ACTION_VIEW, Uri.parse(url("/page")))) }
        // the browser's settings dialog, its Shortcuts tab, "Navigate home", "Set key", then the key itself
        driver.steps(listOf("SETTINGS"))
        val settings = ShadowDialog.getLatestDialog()
        settings.findViewById<View>(R.id.btnShortcutsTab)!!.performClick()
        driver.steps(listOf("wait:100"))
        val list = settings.findViewById<ViewGroup>(R.id.flTabsContent)!!.listView()!!
        list.performItemClick(list.adapter.getView(2, null, list), 2, list.adapter.getItemId(2))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSetKey)!!.performClick()
        driver.steps(listOf("PROG_BLUE", "BACK", "BACK"))
        assertEquals(KeyEvent.KEYCODE_PROG_BLUE, Shortcut.NAVIGATE_HOME.keyCode)

        driver.steps(listOf("PROG_BLUE", "wait:300"))
        assertEquals(HomeActivity::class.java, driver.top.javaClass)
    }

    private fun View.listView(): ListView? = this as? ListView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).listView() } }
}
