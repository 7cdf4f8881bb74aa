/*
 * Retries a download from the downloads screen. It counts the attempt in the session stats and
 * restarts the download only when its size holds the cancelled or broken marker; otherwise it
 * shows a toast. In either case it bumps the shared counter so the screen redraws.
 */
package com.vt.hibrowser.activity.downloads

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.vt.hibrowser.R
import com.vt.hibrowser.model.Download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handler that restarts a previously cancelled or failed download.
 */
class RetryDownloadHandler(
    private val activity: DownloadsActivity,
    private val state: MutableState<Int>
) : (Download) -> Unit {

    override fun invoke(download: Download) {

        // The retry is counted even when it is refused, and only downloads whose size equals
        // CANCELLED_MARK or BROKEN_MARK are restarted.
        activity.sessionStats.retryCount++
        if (download.size == Download.CANCELLED_MARK || download.size == Download.BROKEN_MARK) {
            // The restart runs on the IO dispatcher in the activity's lifecycleScope, so it is
            // cancelled if the activity is destroyed.
            activity.lifecycleScope.launch(
                Dispatchers.IO,
                block = { activity.retryDownload(download) }
            )
        } else {
            Toast.makeText(activity, R.string.cannot_retry_download, Toast.LENGTH_SHORT).show()
        }

        // Trigger UI redraw
        state.value = state.value + 1
    }
}
