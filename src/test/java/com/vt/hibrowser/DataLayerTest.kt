/*
 * Exercises the app's Room database under Robolectric, starting each test from TestDb.reset().
 * Data goes in through the app's own save paths (FavoriteSaveJob, the download DAO) or through raw
 * SQL on the open helper, and comes back out through the DAOs. The restart test writes through the
 * singleton AppDatabase.db, closes it, and reopens main.db with a second Room builder. That shows
 * the rows were stored in the file. The other tests share a single AppDatabase.db and check
 * history trimming at the 5000-row threshold and favourite ordering, including the homeLinks list
 * of the StartupCleaner passed to each FavoriteSaveJob.
 */
package com.vt.hibrowser

import androidx.room.Room
import app.ui.FavoriteSaveJob
import app.ui.StartupCleaner
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The app's Room database (main.db): writes through the app's code survive a restart; history trimming; favourites. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * A getter, so each access reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The restart test's first assertion relies on this leaving no main.db file behind.
     */
    @Before
    fun setUp() = TestDb.reset()

    @Test
    fun historyBookmarkAndDownloadAreReadBackAfterRestart() {
        // The file must be absent here so that the next assertion proves the favourite save itself
        // created the database.
        assertFalse(app.getDatabasePath("main.db").exists())
        // bookmark: the home screen's save; the first use of AppDatabase.db creates main.db
        val favorite = FavoriteItem().apply { title = "Docs"; url = "https://docs.example/"; homePageBookmark = true }
        // save() runs under runBlocking, so the row is written before the file check; the
        // StartupCleaner is new because only the stored row matters here.
        runBlocking { FavoriteSaveJob(favorite, StartupCleaner()).save() }
        assertTrue(app.getDatabasePath("main.db").exists())
        // history: HistoryDao has no insert; this is the statement MainActivity.recordHistory runs when a page has loaded
        AppDatabase.db.openHelper.writableDatabase.execSQL(
            "INSERT INTO history (time, title, url, favicon) VALUES (?, ?, ?, ?)",
            arrayOf<Any?>(System.currentTimeMillis(), "Example page", "https://example.org/page", null)
        )
        // download: the row DownloadTask inserts when a download starts
        val download = Download().apply {
            url = "https://files.example/file.bin"; filename = "file.bin"; filepath = "/sdcard/Download/file.bin"; mimeType = "application/octet-stream"
            time = System.currentTimeMillis(); size = 1000; bytesReceived = 1000
        }
        // The blocking insert runs on a separate thread that is joined at once. It finishes before
        // close(), and it stays off the test thread, which Robolectric treats as Android's main
        // thread, where Room rejects blocking queries by default.
        kotlin.concurrent.thread { download.id = AppDatabase.db.downloadDao().insert(download) }.join()
        // Closing the singleton before building a second instance on the same file means the reads
        // below can only see what reached main.db.
        AppDatabase.db.close()

        // restart: a fresh Room instance on the same file
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "main.db").build()
        // The finally block closes the second instance even when an assertion fails.
        try {
            runBlocking {
                val history = db.historyDao().last(10)
                assertEquals(listOf("https://example.org/page"), history.map { it.url })
                assertEquals("Example page", history[0].title)
                val saved = db.favoritesDao().findByUrl("https://docs.example/")!!
                // This passes only if the save wrote the generated id back into the FavoriteItem
                // it was given.
                assertEquals(favorite.id, saved.id)
                assertEquals("Docs", saved.title)
                assertTrue(saved.homePageBookmark)
                val downloads = db.downloadDao().getAll()
                assertEquals(1, downloads.size)
                // download.id holds the row id that insert returned on the worker thread.
                assertEquals(download.id, downloads[0].id)
                assertEquals("file.bin", downloads[0].filename)
                assertEquals(1000L, downloads[0].size)
                assertEquals(1000L, downloads[0].bytesReceived)
            }
        } finally {
            db.close()
        }
    }

    @Test
    fun startupTrimsHistoryOlderThanThreeMonthsOnlyAboveFiveThousandRows() {
        val now = System.currentTimeMillis()
        // Three months and one day before now, so these rows fall just outside the three-month
        // window.
        val old = Calendar.getInstance().apply { add(Calendar.MONTH, -3); add(Calendar.DAY_OF_MONTH, -1) }.timeInMillis
        // exactly 5000 rows: nothing is dropped, the newest row becomes lastItem
        insertHistory(4989, old)
        // 4989 + 10 + 1 = 5000 rows; the ten recent rows are one minute old.
        insertHistory(10, now - 60_000)
        // Its time is now, the largest of all rows, so it should become lastItem.
        insertHistory(1, now, url = "https://newest.example/")
        var model = StartupCleaner()
        runBlocking { StartupCleaner.trimAndLoadLastItem(model) }
        assertEquals(5000, count())
        assertEquals("https://newest.example/", model.lastItem?.url)

        // one row more: the rows older than three months go
        insertHistory(1, old)
        // A new StartupCleaner, so lastItem must come from this second call.
        model = StartupCleaner()
        runBlocking { StartupCleaner.trimAndLoadLastItem(model) }
        assertEquals(11, count())
        assertEquals("https://newest.example/", model.lastItem?.url)
    }

    @Test
    fun favouritesOrderAndUsefulMark() = runBlocking {
        val dao = AppDatabase.db.favoritesDao()
        val cleaner = StartupCleaner()
        // The URL is built from the title so that findByUrl can fetch each favourite by its title;
        // "child" gets parent 1 and is expected to stay out of getAll(false).
        fun fav(title: String, home: Boolean = false, order: Int = 0, parent: Long = 0) = FavoriteItem().apply {
            this.title = title; url = "https://$title.example/"; homePageBookmark = home; this.order = order; this.parent = parent
        }
        // Save order a, b, h2, h0, child, c, h1. Newest-first top-level bookmarks give c, b, a;
        // getHomePageBookmarks sorts by order, giving h0, h1, h2; homeLinks keeps save order,
        // giving h2, h0, h1.
        for (f in listOf(fav("a"), fav("b"), fav("h2", true, 2), fav("h0", true, 0), fav("child", parent = 1), fav("c"), fav("h1", true, 1))) {
            FavoriteSaveJob(f, cleaner).save()
        }
        // bookmarks: top level only, newest first; home-page links by their order
        assertEquals(listOf("c", "b", "a"), dao.getAll(false).map { it!!.title })
        assertEquals(listOf("h0", "h1", "h2"), dao.getHomePageBookmarks().map { it!!.title })
        assertEquals(listOf("h2", "h0", "h1"), cleaner.homeLinks.filter { it.title.startsWith("h") }.map { it.title })

        // saving a stored favourite updates its row and its home link instead of adding one
        val h1 = dao.findByUrl("https://h1.example/")!!
        h1.title = "renamed"
        FavoriteSaveJob(h1, cleaner).save()
        assertEquals(listOf("h0", "renamed", "h2"), dao.getHomePageBookmarks().map { it!!.title })
        // Every one of the seven saved favourites added one entry, and the re-save added none.
        assertEquals(7, cleaner.homeLinks.size)
        assertEquals("renamed", cleaner.homeLinks.single { it.favoriteId == h1.id }.title)

        // Only h1 is marked; h0 is checked to stay unmarked.
        dao.markAsUseful(h1.id)
        assertTrue(dao.getById(h1.id)!!.useful)
        assertFalse(dao.findByUrl("https://h0.example/")!!.useful)
    }

    private fun insertHistory(n: Int, time: Long, url: String? = null) {
        val db = AppDatabase.db.openHelper.writableDatabase
        db.beginTransaction()
        try {
            repeat(n) { i ->
                db.execSQL("INSERT INTO history (time, title, url, favicon) VALUES (?, ?, ?, ?)",
                    arrayOf<Any?>(time - i, "t$i", url ?: "https://site$time-$i-$n.example/", null))
            }
            // Without this mark, endTransaction rolls back every insert.
            db.setTransactionSuccessful()
        } finally {
            // Placed in finally so a failed insert still ends the transaction.
            db.endTransaction()
        }
    }

    private fun count() = runBlocking { AppDatabase.db.historyDao().count() }
}
