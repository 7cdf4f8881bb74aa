package com.vt.hibrowser

import android.content.Intent
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVChannelViewerActivity
import com.vt.hibrowser.activity.iptv.IPTVPlayerActivity
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.host.AppDriver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/** IPTV from the home drawer: importing playlists by keys, choosing a channel, a dead stream. */
@RunWith(RobolectricTestRunner::class)
class IptvTest {

    private val repo get() = IPTVRepository.getInstance()

    @Before
    fun setUp() = TestDb.reset()

    /** Home screen, then the drawer's IPTV route and DPAD right into its page. */
    private fun iptvPage() = AppDriver().apply {
        open(launcherIntent())
        steps(listOf("wait:11000"))
        // the home screen may ask whether the browser is liked; BACK dismisses the question
        if (dump().contains("Do you like this browser?")) steps(listOf("BACK"))
        // the drawer's route changes fade in: the page is entered once it has come
        steps(listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "wait:1000"))
        steps(listOf("DPAD_RIGHT"))
    }

    private fun channels() = runBlocking { repo.getAllChannelsDirect() }

    /** The IPTV page, and the server's M3U playlist imported by keys in its form. */
    private fun m3uImported(server: IptvTestServer) = iptvPage().apply {
        // the form's fields sit above its Add button: up to the URL field, ENTER to edit it, the address, down to Add
        steps(listOf("DPAD_UP", "DPAD_UP", "DPAD_UP", "ENTER", "type:${server.base}/playlist.m3u",
            "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"))
        waitFor("M3U channels", 30, 100) { channels().size == 4 }
    }

    @Test
    fun m3uAndXtreamPlaylistsImportedByKeysThenADuplicateRefusedOneDeletedAndAllDeleted() {
        IptvTestServer().use { server ->
            val driver = m3uImported(server)
            assertEquals(mapOf("News" to 2, "Sports" to 2), channels().groupingBy { it.groupTitle }.eachCount())
            // the import left the IPTV page: back to it (once each route has faded in), its "Add playlist"
            // button, and an Xtream account in that form (its URL field has the focus): the server, a user
            // name and a password
            driver.steps(listOf("wait:1000", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "wait:1000", "DPAD_RIGHT", "DPAD_UP", "ENTER",
                "ENTER", "type:${server.base}", "DPAD_DOWN", "ENTER", "type:viewer", "DPAD_DOWN", "ENTER", "type:secret",
                "DPAD_DOWN", "ENTER"))
            driver.waitFor("Xtream channels", 30, 100) { channels().size == 8 }
            assertTrue(server.requests.any { it.contains("username=viewer&password=secret&action=get_live_streams") })
            // the same M3U address once more is refused
            driver.steps(listOf("wait:1000", "ENTER", "ENTER", "type:${server.base}/playlist.m3u", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"))
            driver.waitFor("refused", 30, 100) { driver.dump().contains("This playlist already exists") }
            assertEquals(8, channels().size)
            driver.steps(listOf("BACK"))
            // from "Add playlist" (the focus after that import): the newest playlist's Delete, then the dialog's Delete
            driver.steps(listOf("DPAD_DOWN", "DPAD_RIGHT", "ENTER", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER"))
            driver.waitFor("the Xtream list deleted", 30, 100) {
                channels().size == 4 && runBlocking { repo.getAllPlaylists().first() }.map { it.url } == listOf("${server.base}/playlist.m3u")
            }
            // "Delete all playlists" beside "Add playlist" (the focus now); its dialog takes the focus at the
            // first key, then right to its "Delete all"
            driver.steps(listOf("DPAD_RIGHT", "ENTER", "wait:300"))
            assertTrue(driver.dump(), driver.dump().contains("Delete all playlists and their channels?"))
            driver.steps(listOf("DPAD_RIGHT", "DPAD_RIGHT", "ENTER"))
            driver.waitFor("all playlists deleted", 30, 100) {
                channels().isEmpty() && runBlocking { repo.getAllPlaylists().first() }.isEmpty()
            }
        }
    }

    @Test
    fun viewerOpenedFromThePlaylistPlaysTheSecondChannelAndThePageShowsItAsPlayedLast() {
        IptvTestServer().use { server ->
            val driver = m3uImported(server)
            // back to the IPTV page (once each route has faded in), where the playlist's row opens the
            // viewer on its channel list
            driver.steps(listOf("wait:1000", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "wait:1000", "DPAD_RIGHT", "ENTER"))
            val viewer = driver.top as IPTVChannelViewerActivity
            driver.steps(listOf("DPAD_DOWN", "ENTER"))
            driver.waitFor("the second channel's stream", 30, 100) { synchronized(server.requests) { "/live/news2.ts" in server.requests } }
            assertFalse(driver.dump(), driver.dump().contains("Sport 24"))
            // a key brings the menu back, BACK closes it, BACK leaves the viewer
            driver.steps(listOf("ENTER"))
            assertTrue(driver.dump(), driver.dump().contains("Sport 24"))
            driver.steps(listOf("BACK", "BACK"))
            assertTrue(viewer.isFinishing)
            driver.waitFor("the last played channel") { driver.dump().contains("Last played: News Two") }
        }
    }

    @Test
    fun channelChosenOnTheIptvPagePlaysItsStream() {
        runBlocking {
            val id = repo.insertPlaylist(IPTVPlaylist(name = "Home list", url = "http://tv.example/list.m3u", channelCount = 2))
            repo.insertChannels(listOf(
                IPTVChannel(name = "Alpha", url = "http://tv.example/alpha.ts", groupTitle = "News", playlistId = id, sortOrder = 0),
                IPTVChannel(name = "Beta", url = "http://tv.example/beta.ts", groupTitle = "Sports", playlistId = id, sortOrder = 1),
            ))
        }
        val driver = iptvPage()
        val page = driver.dump()
        assertTrue(page, page.contains("Home list  (2 ") && page.contains("Alpha  ·  News") && page.contains("Beta  ·  Sports"))
        // Add playlist → the playlist → search → Alpha → Beta
        driver.steps(listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"))
        val player = driver.top as IPTVPlayerActivity
        driver.waitFor("playback", 30, 100) { player.exoPlayer?.currentMediaItem != null }
        assertEquals("http://tv.example/beta.ts", player.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun playerChannelListPlaysAChannelOfTheCategoryChosenByKeys() {
        val closed = ServerSocket(0).use { it.localPort }
        val id = runBlocking {
            repo.insertPlaylist(IPTVPlaylist(name = "Home list", url = "http://tv.example/list.m3u", channelCount = 2)).also { id ->
                repo.insertChannels(listOf(
                    IPTVChannel(name = "Alpha", url = "http://127.0.0.1:$closed/alpha.ts", groupTitle = "News", playlistId = id, sortOrder = 0),
                    IPTVChannel(name = "Beta", url = "http://127.0.0.1:$closed/beta.ts", groupTitle = "Sports", playlistId = id, sortOrder = 1),
                ))
            }
        }
        val driver = AppDriver().apply {
            open(Intent().setClassName("com.vt.hibrowser", IPTVPlayerActivity::class.java.name)
                .putExtra("channel_name", "Alpha").putExtra("channel_url", "http://127.0.0.1:$closed/alpha.ts").putExtra("playlist_id", id))
        }
        val player = driver.top as IPTVPlayerActivity
        // MENU shows the list; down to the categories, right to Sports, ENTER chooses it, down to its channel
        driver.steps(listOf("MENU", "wait:300"))
        assertTrue(driver.dump(), driver.dump().contains("\"1 channels\""))
        driver.steps(listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER", "DPAD_DOWN", "ENTER"))
        driver.waitFor("Beta", 30, 100) { player.exoPlayer?.currentMediaItem?.localConfiguration?.uri.toString().endsWith("beta.ts") }
        assertFalse(driver.dump(), driver.dump().contains("\"1 channels\""))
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
        driver.waitFor("player error", 30, 100) { player.exoPlayer?.playerError != null }
        driver.waitFor("the error dialog", 30, 100) { driver.dump().contains("Retry (") }
        val dialog = driver.dump()
        assertTrue(dialog, dialog.contains("Dead") && dialog.contains("Next channel"))
    }
}
