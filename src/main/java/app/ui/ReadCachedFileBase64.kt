/*
 * Reads a named file from the home-page cache directory and returns its bytes as single-line
 * Base64, or null when the directory can't be made, the file is absent or reading fails.
 */
package app.ui

import android.util.Base64
import com.vt.hibrowser.activity.home.provider.BookmarkContentProvider
import com.vt.hibrowser.singleton.HomePageStore
import java.io.File
import java.io.IOException

suspend fun ReadCachedFileBase64(fileName: String, suffix: String, bookmarkContentProvider: BookmarkContentProvider): String? {
    try {
        val cacheDir = File(HomePageStore.cachePath())
        // A missing cache directory is created; if mkdir fails, the result is null.
        if (!cacheDir.exists() && !cacheDir.mkdir()) return null
        val file = File(cacheDir, fileName)
        return if (file.exists()) {
            bookmarkContentProvider.run {
                try {
                    val bytes = file.readBytes()
                    Base64.encodeToString(bytes, Base64.NO_WRAP)
                } catch (e: IOException) { null }
                catch (e: OutOfMemoryError) { null }
                catch (e: Exception) { null }
            }
        } else null
    } catch (e: OutOfMemoryError) {
        return null
    } catch (e: Exception) {
        return null
    }
}
