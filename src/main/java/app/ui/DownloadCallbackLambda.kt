/*
 * Holds a download and passes it to the callback only when invoked.
 */
package app.ui

import com.vt.hibrowser.model.Download

class DownloadCallbackLambda(private val callback: (Download) -> Unit, private val download: Download) : () -> Unit {
    override fun invoke() {
        callback(download)
    }
}
