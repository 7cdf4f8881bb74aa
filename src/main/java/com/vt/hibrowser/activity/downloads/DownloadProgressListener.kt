/*
 * Copies progress callbacks for one download into three Compose state holders, so any composable
 * reading them recomposes when the download changes. Both callbacks ignore events whose id differs
 * from the watched download's id. Matching events set the whole record first, then bytes received,
 * then size.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.Download

class DownloadProgressListener(
    private val download: Download,
    private val downloadState: MutableState<Download>,
    private val bytesReceivedState: MutableState<Long>,
    private val sizeState: MutableState<Long>
) : DownloadManager.DownloadListener2 {
    override fun onDownloadUpdated(downloadInfo: Download) {
        if (downloadInfo.id == download.id) {
            downloadState.value = downloadInfo
            bytesReceivedState.value = downloadInfo.bytesReceived
            sizeState.value = downloadInfo.size
        }
    }

    /**
     * A state change updates the same three holders as a progress update; responseMessage is not
     * used.
     */
    override fun onDownloadStateChanged(downloadInfo: Download, responseMessage: String) {
        if (downloadInfo.id == download.id) {
            downloadState.value = downloadInfo
            bytesReceivedState.value = downloadInfo.bytesReceived
            sizeState.value = downloadInfo.size
        }
    }
}
