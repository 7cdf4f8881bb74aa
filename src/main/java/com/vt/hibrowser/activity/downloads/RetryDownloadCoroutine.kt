/*
 * Retries a download by asking the download manager to reset the record and, when an updated
 * record comes back, passing it to the activity's download service on the main thread. A null
 * result is explained with a toast chosen from the record's size, and any exception ends in a
 * generic error toast.
 */
package com.vt.hibrowser.activity.downloads

import android.util.Log
import android.widget.Toast
import app.ui.AppStrings
import com.vt.hibrowser.activity.downloads.DownloadsActivity.Launcher.TAG
import com.vt.hibrowser.model.Download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine implementation for retry download
 */
suspend fun DownloadsActivity.retryDownload(download: Download) {
    // resetForRetry runs on the caller's dispatcher; only the service call and the toasts switch
    // to the main thread.
    try {
        // Call the model's resetForRetry method
        val updatedDownload = DownloadManager.resetForRetry(download)

        if (updatedDownload != null) {
            // Start the download on the main thread
            withContext(Dispatchers.Main) {
                // With no service the safe call does nothing, yet the log line below still reports
                // the retry as started.
                downloadService?.startDownload(updatedDownload)
                Log.d(TAG, "Retry download started: ${updatedDownload.filename}")
            }
        } else {
            withContext(Dispatchers.Main) {
                // Show appropriate error message
                val message = when {
                    // A size of zero or less that is neither marker counts as missing file
                    // information; e.g. size 0 gives the file-info message, while a size equal to
                    // CANCELLED_MARK, or any positive size, gives the insufficient-space message.
                    download.size <= 0 && download.size != Download.CANCELLED_MARK && download.size != Download.BROKEN_MARK ->
                        getString(AppStrings.download_cannot_get_file_info)
                    else ->
                        getString(AppStrings.download_insufficient_space)
                }
                Toast.makeText(this@retryDownload, message, Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        // Exceptions from resetForRetry or from the service call end up here.
        withContext(Dispatchers.Main) {
            Toast.makeText(this@retryDownload, AppStrings.error, Toast.LENGTH_SHORT).show()
        }
    }
}
