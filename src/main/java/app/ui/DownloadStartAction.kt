/*
 * Callback that launches a coroutine in the given scope on AppDispatchers.io to start the
 * download's task, so invoke returns without waiting for it.
 */
package app.ui

import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.model.Download
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadStartAction(private val scope: CoroutineScope, private val adapter: DownloadManager, private val download: Download) : () -> Unit {
    override fun invoke() { scope.launch(AppDispatchers.io) { adapter.startDownloadTask(download) } }
}
