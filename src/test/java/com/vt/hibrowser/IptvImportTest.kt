package com.vt.hibrowser

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.IPTVViewModelFactory
import app.ui.IptvComposable
import app.ui.PlaylistImportViewModel
import com.vt.hibrowser.activity.iptv.IPTVPlayerActivity
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.host.AppDriver
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** Hosts the home drawer's "iptv" route (HomeActivity is not in the build). */
class IptvRouteHostActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val vm: PlaylistImportViewModel = viewModel(factory = IPTVViewModelFactory(IPTVRepository.getInstance(), this))
            IptvComposable(emptyMap(), vm, mutableStateOf(true), emptyList())
        }
    }
}

/** IPTV: import an M3U playlist and an Xtream account from a local server, list, play, and a dead stream. */
@RunWith(RobolectricTestRunner::class)
class IptvImportTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestDb.reset()

    @Test
    fun importedChannelsAreListedInTheirGroupsAndChoosingOnePlaysIt() = IptvTestServer().use { server ->
        val repository = IPTVRepository.getInstance()
        val vm = PlaylistImportViewModel(repository, app)
        assertEquals(4, onWorker { vm.importPlaylist("${server.base}/playlist.m3u", "Home M3U", null, null) }.getOrThrow())
        assertEquals(4, onWorker { vm.importPlaylist(server.base, "My Xtream", "user", "pass") }.getOrThrow())
        // the same URL again is refused, naming the stored playlist
        val again = onWorker { vm.importPlaylist("${server.base}/playlist.m3u", "Twice", null, null) }
        assertTrue(again.exceptionOrNull()!!.message!!.endsWith(": Home M3U"))

        val playlists = runBlocking { repository.getAllPlaylists().first() }.associateBy { it.name }
        assertEquals(setOf("Home M3U", "My Xtream"), playlists.keys)
        assertEquals(4, playlists.getValue("Home M3U").channelCount)
        val channels = runBlocking { repository.getAllChannelsDirect() }
        fun groupsOf(playlist: String) = channels.filter { it.playlistId == playlists.getValue(playlist).id }
            .groupBy({ it.groupTitle }, { it.name })
        assertEquals(mapOf("News" to listOf("News One", "News Two, Late Edition"), "Sports" to listOf("Sport 24", "Goal TV")), groupsOf("Home M3U"))
        assertEquals(mapOf("Movies" to listOf("Cinema One", "Cinema Two"), "Kids" to listOf("Cartoons"), "Other" to listOf("Lost Category")), groupsOf("My Xtream"))
        assertEquals("${server.base}/live/user/pass/201.m3u8", channels.single { it.name == "Cartoons" }.url)

        // the IPTV route lists the playlists and channels; choosing a channel starts the player with its URL
        val driver = AppDriver().apply { open(Intent().setClassName(app.packageName, IptvRouteHostActivity::class.java.name)) }
        waitUntil(driver) { driver.dump().contains("Sport 24  ·  Sports") }
        val screen = driver.dump()
        assertTrue(screen, screen.contains("Home M3U  (4 "))
        assertTrue(screen, screen.contains("My Xtream  (4 "))
        assertTrue(screen, screen.contains("Cartoons  ·  Kids"))
        click(driver.top, "Sport 24  ·  Sports")
        driver.steps(listOf("wait:200"))
        val player = driver.top as IPTVPlayerActivity
        waitUntil(driver) { player.exoPlayer?.currentMediaItem != null }
        assertEquals("${server.base}/live/sport24.ts", player.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun unreachableStreamShowsThePlaybackErrorDialog() {
        val deadPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val driver = AppDriver()
        driver.open(Intent(app, IPTVPlayerActivity::class.java)
            .putExtra("channel_name", "Dead Channel")
            .putExtra("channel_url", "http://127.0.0.1:$deadPort/live/dead.ts"))
        val title = app.getString(R.string.iptv_playback_failed)
        waitUntil(driver, 60_000) { driver.dump().contains(title) }
        val screen = driver.dump()
        assertTrue(screen, screen.contains("Dead Channel"))
        assertTrue(screen, screen.contains(app.getString(R.string.iptv_retry)))
    }

    /** Runs [block] off the main thread while the main looper keeps running (the import switches to Main). */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> onWorker(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        val end = System.currentTimeMillis() + 30_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { job.await() }
    }

    private fun waitUntil(driver: AppDriver, ms: Long = 15_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; screen:\n" + driver.dump())
            driver.idle(200)
            Thread.sleep(20)
        }
    }

    /** Performs the click action of the Compose node showing [text], as a tap on it would. */
    private fun click(activity: android.app.Activity, text: String) {
        fun find(node: SemanticsNode): SemanticsNode? {
            val own = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            if (own == text) return node
            return node.children.firstNotNullOfOrNull { find(it) }
        }
        fun roots(v: View): List<ViewRootForTest> = when (v) {
            is ViewRootForTest -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        var node = roots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: error("no node \"$text\"")
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$text\" is not clickable")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
