/*
 * No-argument callback that passes its stored download to onDownload when invoked.
 */
package app.ui

import com.vt.hibrowser.model.Download

class DownloadCallbackAction2(
    private val onDownload: (Download) -> Unit,
    private val download: Download,
) : Function0<Unit> {
    override fun invoke() {
        onDownload(this.download)
    }
}
