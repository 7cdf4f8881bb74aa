package com.vt.hibrowser.activity.downloads

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.vt.hibrowser.model.Download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deletes a download (its file and its row, see [lookUpDownload]) and then bumps [state], which
 * makes the list reload.
 */
class RefreshDownloadsHandler(
    private val activity: DownloadsActivity,
    private val state: MutableState<Int>
) : (Download) -> Unit {

    override fun invoke(download: Download) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            activity.lookUpDownload(download)
            withContext(Dispatchers.Main) {
                state.value = state.value + 1
            }
        }
    }
}
