/*
 * Renders a download row by delegating to DebugDownloadRecordItem unchanged.
 */
package app.ui

import androidx.compose.runtime.Composable
import com.vt.hibrowser.model.Download

@Composable
fun DownloadItemContent(index: Int, download: Download) {
    DebugDownloadRecordItem(index, download)
}
