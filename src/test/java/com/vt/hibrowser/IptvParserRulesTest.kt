package com.vt.hibrowser

import app.ui.IptvApiClient
import app.ui.M3UChannelInfo
import app.ui.M3UParser
import app.ui.XtreamChannelLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rules of the M3U parser and of the Xtream Codes response handling. */
@RunWith(RobolectricTestRunner::class)
class IptvParserRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun parse(text: String): List<M3UChannelInfo> =
        runBlocking { M3UParser(app).parse(text.byteInputStream(), false).first }

    @Test
    fun m3uAttributesNamesAndGroups() {
        val text = javaClass.getResource("/iptv/playlist.m3u")!!.readText().replace("{{BASE}}", "http://tv.example")
        val channels = parse(text)
        // the entry without a comma is followed by another #EXTINF, the repeated goal.ts URL is dropped
        assertEquals(listOf("News One", "News Two, Late Edition", "Sport 24", "Goal TV"), channels.map { it.name })
        val news = channels[0]
        assertEquals("http://tv.example/live/news1.ts", news.url)
        assertEquals("news.one", news.tvgId)
        assertEquals("News One HD", news.tvgName)
        assertEquals("http://logos.example/news1.png", news.tvgLogo)
        assertEquals(listOf("News", "News", "Sports", "Sports"), channels.map { it.groupTitle })
        // an unquoted value runs to the next space; missing attributes stay null
        assertEquals("news.two", channels[1].tvgId)
        assertNull(channels[1].tvgLogo)
        assertNull(channels[1].tvgName)
        // comment and blank lines between #EXTINF and its URL are skipped
        assertEquals("http://tv.example/live/sport24.ts", channels[2].url)
        assertEquals("http://logos.example/sport.png", channels[2].tvgLogo)
    }

    @Test
    fun m3uMalformedAndBareLines() {
        val channels = parse(
            """
            http://tv.example/bare1.ts
            #EXTINF:-1 group-title="Films" tvg-id="f"
            http://tv.example/nocomma.ts
            #EXTINF:-1 group-title="Music",Hits
            http://tv.example/bare1.ts
            http://tv.example/bare2.ts
              #EXTINF:-1,  Spaced Name  
              http://tv.example/spaced.ts  
            """.trimIndent()
        )
        // a URL without #EXTINF gets "Channel <count>" in Uncategorized
        assertEquals(M3UChannelInfo(name = "Channel 0", url = "http://tv.example/bare1.ts", groupTitle = "Uncategorized"), channels[0])
        // #EXTINF without a comma: name "Unknown" and no attributes
        assertEquals(M3UChannelInfo(name = "Unknown", url = "http://tv.example/nocomma.ts"), channels[1])
        // the duplicate URL is dropped together with its info, which does not pass to the next URL
        assertEquals(M3UChannelInfo(name = "Channel 2", url = "http://tv.example/bare2.ts", groupTitle = "Uncategorized"), channels[2])
        assertEquals(M3UChannelInfo(name = "Spaced Name", url = "http://tv.example/spaced.ts"), channels[3])
        assertEquals(4, channels.size)
        assertTrue(parse("#EXTM3U\n#EXTINF:-1,Only info\n").isEmpty())
    }

    @Test
    fun xtreamStreamsBecomeChannelsOfTheirCategories() {
        IptvTestServer().use { server ->
            val channels = runBlocking { XtreamChannelLoader("${server.base}/", IptvApiClient(app), "user", "pass").load() }
            // the malformed entry is skipped; the category with an empty name is not used
            assertEquals(listOf("Cinema One", "Cinema Two", "Cartoons", "Lost Category"), channels.map { it.name })
            assertEquals(listOf("Movies", "Movies", "Kids", "Other"), channels.map { it.groupTitle })
            assertEquals("${server.base}/live/user/pass/101.m3u8", channels[0].url)
            assertEquals(M3UChannelInfo(name = "Cinema One", url = "${server.base}/live/user/pass/101.m3u8", tvgId = "cinema.one",
                tvgName = "Cinema One", tvgLogo = "http://logos.example/c1.png", groupTitle = "Movies"), channels[0])
            // empty icon and EPG id become null
            assertNull(channels[1].tvgLogo)
            assertNull(channels[1].tvgId)
            assertTrue(server.requests.any { it == "/player_api.php?username=user&password=pass&action=get_live_categories" })
        }
    }

    @Test
    fun xtreamFailures() {
        val prefix = app.getString(R.string.iptv_error_xtream_parse_failed)
        fun failure(streams: Pair<Int, String>): String = IptvTestServer(streams).use { server ->
            try {
                runBlocking { XtreamChannelLoader(server.base, IptvApiClient(app), "u", "p").load() }
                fail("no error for $streams"); ""
            } catch (e: Exception) {
                e.message!!
            }
        }
        assertEquals("$prefix: ${app.getString(R.string.iptv_error_http_request_failed)}: 500", failure(500 to "oops"))
        assertEquals("$prefix: ${app.getString(R.string.iptv_error_xtream_no_channels)}", failure(200 to "[]"))
        assertEquals("$prefix: ${app.getString(R.string.iptv_error_xtream_no_channels)}", failure(200 to "[1, \"x\"]"))
        assertTrue(failure(200 to "{\"user_info\":{\"auth\":0}}").startsWith("$prefix: "))
    }
}
