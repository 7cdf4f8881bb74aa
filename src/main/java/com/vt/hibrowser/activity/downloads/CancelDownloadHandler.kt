/*
 * Cancels a download picked on the downloads screen. It counts the cancel in the activity's
 * session stats, logs the progress reached, and sets the cancel flag on the matching active task.
 * If no active task matches, it starts DownloadFilenameCoroutine instead. Last, it bumps the
 * shared counter so the screen redraws.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.runtime.MutableState
import app.ui.DownloadFilenameCoroutine
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handler that cancels an ongoing download task.
 */
class CancelDownloadHandler(
    private val activity: DownloadsActivity,
    private val state: MutableState<Int>
) : (Download) -> Unit {

    override fun invoke(download: Download) {

        // The cancel is counted before any lookup, so it is counted even when no task matches.
        activity.sessionStats.cancelCount++
        activity.activeDownloadsModel.let { dm ->
            try {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25. A size of 0 or less gives 0, and coerceIn caps an oversized
                // count at 100.
                val progress = if (download.size > 0)
                    ((download.bytesReceived * 100) / download.size).toInt().coerceIn(0, 100)
                else 0

                // Logging errors are caught and ignored, so a telemetry failure never stops the
                // cancellation below.
                LogUtils.trackDownloadAction(
                    TVBro.instance,
                    "cancel",
                    download.id,
                    download.url,
                    download.filename,
                    progress,
                    download.bytesReceived
                )
            } catch (e: Exception) {
                // no-op
            }
            var found = false
            // Under the lock on dm.activeTasks, only the first task with a matching id gets its
            // cancel flag set; the task is not removed from the list here.
            synchronized(dm.activeTasks) {
                for (i in 0 until dm.activeTasks.size) {
                    val task = dm.activeTasks[i]
                    if (task.downloadInfo.id == download.id) {
                        task.downloadInfo.isCancelled = true
                        found = true
                        break
                    }
                }
            }

            // With no active task matched, the work goes to dm.modelScope on the IO dispatcher
            // rather than the caller's thread.
            if (!found) {
                dm.modelScope.launch(
                    Dispatchers.IO,
                    block = { DownloadFilenameCoroutine(dm, download) }
                )
            }
        }
        // Ensure UI updates immediately
        state.value = state.value + 1
    }
}
