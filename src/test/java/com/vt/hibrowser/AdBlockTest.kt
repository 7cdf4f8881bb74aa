package com.vt.hibrowser

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import app.ui.AdblockModel
import app.ui.SettingsPreferences
import app.ui.updateAdBlock
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.activity.home.model.WhitelistItem
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Ad blocking: the filter list is fetched from the configured URL and decides which requests are ads. */
@RunWith(RobolectricTestRunner::class)
class AdBlockTest {

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun listFromTheConfiguredUrlBlocksMatchingRequestsExceptOnWhitelistedSites() {
        val fetched = AtomicInteger()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/list.txt") { ex ->
                fetched.incrementAndGet()
                val body = "[Adblock Plus 2.0]\n! test list\n||ads.example^\n".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            TVBro.instance.config.adBlockListURL.value = "http://127.0.0.1:${server.address.port}/list.txt"
            val model = AdblockModel()
            var done = false
            GlobalScope.launch(Dispatchers.IO) { updateAdBlock(model, true); done = true }
            val end = System.currentTimeMillis() + 20000
            while (!done) {
                require(System.currentTimeMillis() < end) { "update did not finish" }
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
            }
            assertEquals(1, fetched.get())
            assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "adblock_ser.dat").length() > 0)
            assertFalse(model.loading.value)

            val page = Uri.parse("http://news.example/article")
            assertTrue(model.isAd(request("http://ads.example/banner.js"), page))
            assertFalse(model.isAd(request("http://cdn.example/app.js"), page))

            SettingsPreferences.init(RuntimeEnvironment.getApplication())
            SettingsPreferences.setWhitelist(listOf(WhitelistItem(true, "news.example")))
            assertFalse(model.isAd(request("http://ads.example/banner.js"), page))
        } finally {
            server.stop(0)
        }
    }
}
