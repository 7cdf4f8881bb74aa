/*
 * Asks the download manager to delete one download, catching any Exception so none reaches the
 * caller.
 */
package app.ui

import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.model.Download

suspend fun DownloadFilenameCoroutine(downloadManager: DownloadManager, download: Download) {
    try {
        downloadManager.deleteDownload(download)
        download.filename
    } catch (_: Exception) {
        download.filename
    }
}
