/*
 * Shows the download confirmation dialog from MainActivity's visibility flag and pending download,
 * passing processDownload, a lambda that sets pendingDownload to null, and resetDownloadDialog as
 * callbacks.
 */
package app.ui

import androidx.compose.runtime.Composable
import com.vt.hibrowser.activity.main.MainActivity

class DownloadConfirmDialogContent(val activity: MainActivity) {

    @Composable
    operator fun invoke() {
        DownloadConfirmDialog(
            activity.downloadDialogVisible.value,
            activity.pendingDownload.value,
            activity::processDownload,
            { activity.pendingDownload.value = null },
            activity::resetDownloadDialog,
        )
    }
}
