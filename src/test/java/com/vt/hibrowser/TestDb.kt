package com.vt.hibrowser

import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.room.Room
import com.sun.net.httpserver.HttpServer
import com.vt.hibrowser.model.dao.InMemoryTabsDao
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.singleton.AppDatabase
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric gives every test a new application and data folder but keeps static state, so the
 * lazy AppDatabase.db and IPTVRepository's instance of an earlier test would still point at the
 * old folder. [reset] drops both; the next use opens main.db of the current application.
 */
object TestDb {
    fun reset() {
        val delegate = AppDatabase::class.java.getDeclaredField("db\$delegate").apply { isAccessible = true }.get(null)
        val value = delegate.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val initialized = (delegate as Lazy<*>).isInitialized()
        if (initialized) runCatching { (value.get(delegate) as AppDatabase).close() }
        val app = RuntimeEnvironment.getApplication()
        // The lazy's initializer is gone once it ran; a fresh instance on this app's main.db takes its place.
        value.set(delegate, Room.databaseBuilder(app, AppDatabase::class.java, "main.db").build())
        IPTVRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Robolectric empties the main looper after each test. A Compose dispatch queued at that
        // moment is lost, and the process's one AndroidUiDispatcher would wait for it for good: no
        // screen of a later test would recompose. It schedules its queued work anew.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
            AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(ui, false)
    }

    /** As [reset], and the tabs and active models that live for the process are dropped too: a first start. */
    fun resetBrowser() {
        reset()
        InMemoryTabsDao.INSTANCE = null
        ActiveModelsRepository::class.java.getDeclaredField("models").apply { isAccessible = true }
            .let { (it.get(ActiveModelsRepository) as MutableMap<*, *>).clear() }
    }

    /** A server on 127.0.0.1 that answers every path with a page titled "Page <path>". */
    fun pageServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = "<html><head><title>Page ${ex.requestURI.path}</title></head><body>hi</body></html>".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }
}
