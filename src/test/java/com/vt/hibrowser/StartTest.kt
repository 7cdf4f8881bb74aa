/*
 * Opens the launcher intent under Robolectric and lets the main looper run for half a second. It
 * then checks which activity is on top and which labels appear in the text dump of the screen.
 */
package com.vt.hibrowser

import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.host.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** The launcher activity starts on the home screen: drawer, search bar and shortcut tiles. */
    @Test
    fun launcherShowsTheHomeScreen() {
        val driver = AppDriver()
        driver.open(driver.launcherIntent())
        driver.idle(500)
        val screen = driver.dump()
        assertEquals(HomeActivity::class.java, driver.top.javaClass)
        for (text in listOf("Bookmarks", "History", "Search or enter URL", "Recommended", "Youtube"))
            // The failure message carries the whole dump, so a missing label can be seen in
            // context.
            assertTrue("$text missing:\n$screen", screen.contains(text))
    }
}
