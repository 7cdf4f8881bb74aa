package com.vt.hibrowser

import android.content.Intent
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlayerActivity
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.host.AppDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/** IPTV from the home drawer: choosing a channel, a dead stream (importing: IptvImportTest). */
@RunWith(RobolectricTestRunner::class)
class IptvTest {

    private val repo get() = IPTVRepository.getInstance()

    @Before
    fun setUp() = TestDb.reset()

    private fun AppDriver.waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!check()) {
            require(System.currentTimeMillis() < end) { "timed out: $what\n" + dump() }
            idle(100); Thread.sleep(20)
        }
    }

    private fun channels() = runBlocking { repo.getAllChannelsDirect() }

    @Test
    fun channelChosenOnTheIptvPagePlaysItsStream() {
        runBlocking {
            val id = repo.insertPlaylist(IPTVPlaylist(name = "Home list", url = "http://tv.example/list.m3u", channelCount = 2))
            repo.insertChannels(listOf(
                IPTVChannel(name = "Alpha", url = "http://tv.example/alpha.ts", groupTitle = "News", playlistId = id, sortOrder = 0),
                IPTVChannel(name = "Beta", url = "http://tv.example/beta.ts", groupTitle = "Sports", playlistId = id, sortOrder = 1),
            ))
        }
        val driver = TestDb.iptvPage()
        val page = driver.dump()
        assertTrue(page, page.contains("Home list  (2 ") && page.contains("Alpha  ·  News") && page.contains("Beta  ·  Sports"))
        // Add playlist → the playlist → search → Alpha → Beta
        driver.steps(listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"))
        val player = driver.top as IPTVPlayerActivity
        driver.waitFor("playback") { player.exoPlayer?.currentMediaItem != null }
        assertEquals("http://tv.example/beta.ts", player.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun unreachableStreamShowsTheErrorDialog() {
        val closed = ServerSocket(0).use { it.localPort }
        val driver = AppDriver().apply {
            open(Intent().setClassName("com.vt.hibrowser", IPTVPlayerActivity::class.java.name)
                .putExtra("channel_name", "Dead").putExtra("channel_url", "http://127.0.0.1:$closed/dead.ts"))
        }
        val player = driver.top as IPTVPlayerActivity
        // the player retries the connection a few times (on the looper's clock) before it reports the error
        driver.waitFor("player error") { player.exoPlayer?.playerError != null }
        driver.waitFor("the error dialog") { driver.dump().contains("Retry (") }
        assertTrue(driver.dump().contains("Next channel"))
    }
}
