package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.Download
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * Read-only views of a Download for the debug records dialog. This downloader keeps one stream per
 * file and no speed or worker bookkeeping, so those fields read as empty.
 */

val Download.name: String?
    get() = filename

/** The keys the row is found by: its id and its start time. */
val Download.mappingKey: LongArray
    get() = longArrayOf(id, time)

val Download.workerKey: String?
    get() = null

val Download.status: String
    get() = when {
        size == Download.CANCELLED_MARK -> "CANCELLED"
        size == Download.BROKEN_MARK -> "FAILED"
        size > 0 && bytesReceived == size -> "COMPLETED"
        paused -> "PAUSED"
        else -> "DOWNLOADING"
    }

val Download.progress: Int
    get() = if (size > 0) ((bytesReceived * 100) / size).toInt().coerceIn(0, 100) else 0

val Download.downloadedBytes: Long
    get() = bytesReceived

val Download.downloadSpeed: Long
    get() = 0L

val Download.segmentsDownloaded: Int
    get() = if (bytesReceived > 0) 1 else 0

val Download.errorMessage: String?
    get() = null

val Download.createdTime: Long?
    get() = time.takeIf { it > 0 }

val Download.updatedTime: Long?
    get() = null

fun formatFileSize(bytes: Long): String = when {
    bytes >= 1L shl 30 -> String.format(Locale.US, "%.2f GB", bytes / (1L shl 30).toDouble())
    bytes >= 1L shl 20 -> String.format(Locale.US, "%.2f MB", bytes / (1L shl 20).toDouble())
    bytes >= 1L shl 10 -> String.format(Locale.US, "%.2f KB", bytes / (1L shl 10).toDouble())
    else -> "$bytes B"
}

fun formatSpeed(bytesPerSecond: Long): String = formatFileSize(bytesPerSecond) + "/s"

fun formatTimestamp(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))

/** One debug record item per download in [items]. */
fun LazyListScope.downloadListContent(items: MutableState<List<Download>>) {
    items(count = items.value.size) { index ->
        DownloadItemContent(index, items.value[index])
    }
}
