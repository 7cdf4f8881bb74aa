package com.vt.hibrowser.singleton

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.vt.hibrowser.TVBro
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.MalformedURLException
import java.net.URL

/**
 * Files of the home page: the saved site favicons (named in the hosts table) and the home page
 * text, both in one directory under the app's cache directory.
 */
object HomePageStore {
    private const val HOME_PAGE_FILE = "home_page.txt"

    /** The directory; it may not exist yet. */
    fun cachePath(): String = File(TVBro.instance.cacheDir, "homepage").absolutePath

    /** The saved favicon of the url's host, or null when there is none or it cannot be read. */
    suspend fun fetchFavicon(url: String): Bitmap? = withContext(Dispatchers.IO) {
        val host = try { URL(url).host } catch (e: MalformedURLException) { null }
        val fileName = host?.let { AppDatabase.db.hostsDao().findByHostName(it)?.favicon }
        fileName?.let { BitmapFactory.decodeFile(File(cachePath(), it).absolutePath) }
    }

    /** Replaces the stored home page text. */
    suspend fun update(text: String) = withContext(Dispatchers.IO) {
        val dir = File(cachePath())
        if (!dir.exists()) dir.mkdirs()
        File(dir, HOME_PAGE_FILE).writeText(text)
    }
}
