/*
 * Renders one row of a lazy downloads list by its position, either as a date header or as a
 * download card whose callbacks all act on that row's Download. The row is read from
 * stringDecoder. The downloads list is used only to work out which card is the first non-header
 * one, and only that card asks for focus.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.vt.hibrowser.activity.downloads.DownloadItemView
import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.model.Download
import kotlinx.coroutines.CoroutineScope

class DownloadListItem(
    val stringDecoder: List<Download>,
    val downloadEntityFetcher: DownloadManager,
    val downloads: List<Download>,
    val onDownloadClick: (Download) -> Unit,
    val onDownloadLongPress: (Download) -> Unit,
    val onDownloadPause: (Download) -> Unit,
    val onDownloadCancel: (Download) -> Unit,
    val downloadPaths: CoroutineScope,
    val onDownloadStart: (Download) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index addresses stringDecoder, so it must lie within that list's bounds.
        val download = stringDecoder[index]
        if (!download.isDateHeader()) {
            val downloadsCopy = downloads
            // indexOf returns the first equal element, so with downloads [header, A, header, B]
            // only A gives 1 == 1 and takes focus.
            val isFirstDownloadCard = downloadsCopy.indexOf(download) == downloadsCopy.indexOfFirst { dl ->
                !dl.isDateHeader()
            }
            // The play/pause button's first press (onActive) pauses the running download; the next
            // goes on with it.
            DownloadItemView(
                download = download,
                onClick = { onDownloadClick(download) },
                onSecondary = { onDownloadLongPress(download) },
                onPrimary = { onDownloadPause(download) },
                onCancel = { onDownloadCancel(download) },
                onActive = PauseDownloadAction(downloadEntityFetcher, download),
                onInactive = DownloadStartAction(downloadPaths, downloadEntityFetcher, download),
                onRetry = { onDownloadStart(download) },
                activeDownloadsModel = downloadEntityFetcher,
                shouldFocus = isFirstDownloadCard
            )
        } else {
            // Header rows get no callbacks.
            DownloadDateHeader(download)
        }
    }
}
