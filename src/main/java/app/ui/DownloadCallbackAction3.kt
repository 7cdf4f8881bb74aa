/*
 * Binds a Download to a callback so it can run later without arguments.
 */
package app.ui

import com.vt.hibrowser.model.Download

class DownloadCallbackAction3(val callback: (Download) -> Unit,val download:Download):Function0<Unit> {
    override fun invoke() {
        callback(download)
    }
}
