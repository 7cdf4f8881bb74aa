/*
 * Pauses a download: logs a pause event with its progress, then flags the matching active task as
 * paused; a logging failure is swallowed so pausing still happens.
 */
package app.ui

import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.service.downloads.DownloadTask
import com.vt.hibrowser.utils.LogUtils

class PauseDownloadAction(
    val manager: DownloadManager,
    val download: Download
) : () -> Unit {
    override fun invoke() {
        try {
            // Progress is bytesReceived*100/size clamped to 0..100: 512 of 2048 bytes gives 25,
            // and a size of 0 or less gives 0.
            val percent = if (download.size > 0) {
                ((download.bytesReceived * 100) / download.size).toInt().coerceIn(0, 100)
            } else {
                0
            }
            LogUtils.trackDownloadAction(
                TVBro.instance,
                "pause",
                download.id,
                download.url,
                download.filename,
                percent,
                download.bytesReceived
            )
        } catch (e: Exception) {
        }
        // Scans under the list's monitor; only the first task whose id matches is flagged, and no
        // match leaves everything unchanged.
        synchronized(manager.activeTasks) {
            val size = manager.activeTasks.size
            for (index in 0 until size) {
                val task = manager.activeTasks[index] as DownloadTask
                if (task.downloadInfo.id == download.id) {
                    task.downloadInfo.paused = true
                    download.filename
                    break
                }
            }
        }
    }
}
