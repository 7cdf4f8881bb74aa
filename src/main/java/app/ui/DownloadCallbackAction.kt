/*
 * Binds one Download to a callback as a no-argument action that passes it on.
 */
package app.ui

import com.vt.hibrowser.model.Download

internal class DownloadCallbackAction(
    private val callback: (Download) -> Unit,
    private val download: Download
) : () -> Unit {
    override fun invoke() {
        callback.invoke(download)
    }
}
