/*
 * Reloads every saved download and keeps date headers, cancelled or broken entries, and entries
 * whose file still exists; it deletes the rest from the database. The kept list is then published
 * to downloadsState on the main dispatcher. The owner's initialized flag works as a busy guard: a
 * run that starts while the flag is set returns at once, and otherwise the flag is set for the run
 * and cleared in finally, even after a failure, which is only printed.
 */
package app.ui

import com.vt.hibrowser.model.Download
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadCleanupJob(private val owner: DownloadModel) {
    suspend fun run() {
        if (owner.initialized) return
        owner.initialized = true
        try {
            val dao = AppDatabase.db.downloadDao()
            val downloads = dao.getAll()
            val cleanedList = mutableListOf<Download>()
            var removedCount = 0
            downloads.forEach { download ->
                if (download.isDateHeader || download.size == Download.CANCELLED_MARK || download.size == Download.BROKEN_MARK) {
                    cleanedList.add(download)
                } else {
                    if (owner.fileExists(download)) {
                        // Content URIs get their display name refreshed before the entry is kept.
                        if (download.filepath.startsWith("content://")) {
                            owner.refreshDisplayName(download)
                        }
                        cleanedList.add(download)
                    } else {
                        // entries whose file is gone are dropped from the database and the list
                        try {
                            // A failed delete is ignored, and the entry is still left out of the
                            // published list.
                            AppDatabase.db.downloadDao().delete(download)
                            removedCount++
                        } catch (ignored: Exception) {}
                        download.filename
                    }
                }
            }
            withContext(Dispatchers.Main) {
                owner.downloadsState.value = cleanedList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            owner.initialized = false
        }
    }
}
