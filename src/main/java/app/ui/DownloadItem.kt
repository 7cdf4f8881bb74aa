package app.ui

import androidx.compose.runtime.Composable
import com.vt.hibrowser.activity.downloads.DownloadItemView
import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.model.Download
import kotlinx.coroutines.CoroutineScope

/**
 * One row of the downloads list: the card of [download] with its actions. [downloads] is the
 * whole list, date headers included; the first real download takes focus.
 */
@Composable
fun downloadItem(
    download: Download,
    activeDownloads: DownloadManager,
    downloads: List<Download>,
    onOpen: (Download) -> Unit,
    onRename: (Download) -> Unit,
    onPause: (Download) -> Unit,
    onCancel: (Download) -> Unit,
    coroutineScope: CoroutineScope,
    onRetry: (Download) -> Unit
) {
    val isFirstDownloadCard = downloads.indexOf(download) == downloads.indexOfFirst { !it.isDateHeader() }
    DownloadItemView(
        download = download,
        onClick = { onOpen(download) },
        onSecondary = { onRename(download) },
        onPrimary = { onPause(download) },
        onCancel = { onCancel(download) },
        // The play/pause button pauses on its first press and goes on with the next.
        onInactive = DownloadStartAction(coroutineScope, activeDownloads, download),
        onActive = PauseDownloadAction(activeDownloads, download),
        onRetry = { onRetry(download) },
        activeDownloadsModel = activeDownloads,
        shouldFocus = isFirstDownloadCard
    )
}
