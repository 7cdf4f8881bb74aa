package com.vt.hibrowser

import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.host.AppDriver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Importing playlists by keys from the home drawer's IPTV page. */
@RunWith(RobolectricTestRunner::class)
class IptvImportTest {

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
    fun m3uAndXtreamPlaylistsImportedByKeysThenADuplicateRefusedAndOneDeleted() {
        IptvTestServer().use { server ->
            val driver = TestDb.iptvPage()
            // the form's fields sit above its Add button: up to the URL field, ENTER to edit it, the address, down to Add
            driver.steps(listOf("DPAD_UP", "DPAD_UP", "DPAD_UP", "ENTER", "type:${server.base}/playlist.m3u",
                "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"))
            driver.waitFor("M3U channels") { channels().size == 4 }
            assertEquals(mapOf("News" to 2, "Sports" to 2), channels().groupingBy { it.groupTitle }.eachCount())
            // the import left the IPTV page: back to it, its "Add playlist" button, and an Xtream account in
            // that form (its URL field has the focus): the server, a user name and a password
            driver.steps(listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_UP", "ENTER",
                "ENTER", "type:${server.base}", "DPAD_DOWN", "ENTER", "type:viewer", "DPAD_DOWN", "ENTER", "type:secret",
                "DPAD_DOWN", "ENTER"))
            driver.waitFor("Xtream channels") { channels().size == 8 }
            assertTrue(server.requests.any { it.contains("username=viewer&password=secret&action=get_live_streams") })
            // the same M3U address once more is refused
            driver.steps(listOf("ENTER", "ENTER", "type:${server.base}/playlist.m3u", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"))
            driver.waitFor("refused") { driver.dump().contains("This playlist already exists") }
            assertEquals(8, channels().size)
            driver.steps(listOf("BACK"))
            // from "Add playlist" (the focus after that import): the newest playlist's Delete, then the dialog's Delete
            driver.steps(listOf("DPAD_DOWN", "DPAD_RIGHT", "ENTER", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER"))
            driver.waitFor("the Xtream list deleted") {
                channels().size == 4 && runBlocking { repo.getAllPlaylists().first() }.map { it.url } == listOf("${server.base}/playlist.m3u")
            }
        }
    }
}
