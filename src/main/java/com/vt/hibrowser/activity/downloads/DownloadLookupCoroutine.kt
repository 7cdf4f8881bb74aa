/*
 * Reloads a download's stored record from the database by its id. If a record is found, it goes to
 * the active downloads model for deletion. If none is found, the user sees a short error toast.
 */
package com.vt.hibrowser.activity.downloads

import android.widget.Toast
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.singleton.AppDatabase
import app.ui.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DownloadsActivity.lookUpDownload(download: Download) {
    try {
        // The database read runs on the caller's dispatcher, because no dispatcher switch happens
        // before it.
        val fullDownload = AppDatabase.db.downloadDao().findById(download.id)

        if (fullDownload != null) {
            activeDownloadsModel.deleteDownload(fullDownload)
        } else {
            // Toasts must be shown on the main thread, so only this branch switches to
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    this@lookUpDownload,
                    StringResources.error,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    } catch (exception: Exception) {
        // Lookup failures are ignored.
    }
}
