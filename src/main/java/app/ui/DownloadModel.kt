package app.ui

import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns

import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.utils.activemodel.ActiveModel
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository

import java.io.File

class DownloadModel : ActiveModel() {
    val downloadsState = ObservableState<List<Download>>(ArrayList())
    var initialized = false

    /** Marks unfinished downloads that no task runs any more as cancelled, so they can be retried. */
    suspend fun deleteDownloadsHistoryNotExist() = ActiveModelsRepository.get<DownloadManager>(this).cancelStaleDownloads()

    /** Drops rows whose file is gone and publishes the list, see [DownloadCleanupJob]. */
    suspend fun deleteDownloadsNotExist() = DownloadCleanupJob(this).run()

    /**
     * An empty path or any exception yields false, so callers never get an access error.
     */
    fun fileExists(download: Download): Boolean {
        return if (download.filepath.isNotEmpty()) {
            try {
                // For content URIs, check using ContentResolver
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    download.filepath.startsWith("content://")) {
                    val uri = Uri.parse(download.filepath)
                    val contentResolver = TVBro.instance.appContext().contentResolver
                    val pfd = contentResolver.openFileDescriptor(uri, "r")
                    // The descriptor is closed at once; only whether it opened matters.
                    pfd?.close()
                    pfd != null
                } else {
                    // For regular files
                    File(download.filepath).exists()
                }
            } catch (e: Exception) {
                // File doesn't exist or can't be accessed
                false
            }
        } else {
            false
        }
    }

    /**
     * This only runs for content URIs on Android 11 and later; other paths keep their stored
     * filename.
     */
    fun refreshDisplayName(download: Download) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && download.filepath.startsWith("content://")) {
            try {
                val uri = Uri.parse(download.filepath)
                val contentResolver = TVBro.instance.appContext().contentResolver
                val cursor = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)

                cursor?.use {
                    if (it.moveToFirst()) {
                        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // getColumnIndex returns -1 when the provider lacks the column.
                        if (nameIndex >= 0) {
                            val displayName = it.getString(nameIndex)
                            // Writing only when the name differs avoids a database update for an
                            // unchanged name.
                            if (displayName != null && displayName != download.filename) {
                                download.filename = displayName
                                AppDatabase.db.downloadDao().update(download)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Si no podemos obtener el nombre, se deja el nombre como estaba
            }
        }
    }
}
