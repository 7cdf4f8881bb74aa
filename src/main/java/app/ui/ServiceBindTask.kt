/*
 * Runnable that binds the main activity to DownloadService with BIND_AUTO_CREATE; the connection
 * is held as Any and cast to MainActivity.DownloadServiceConnection before binding.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.service.downloads.DownloadService

internal class ServiceBindTask(
    private val activity: MainActivity,
    private val connection: Any
) : Runnable {
    override fun run() {
        activity.bindService(
            Intent(activity, DownloadService::class.java),
            connection as MainActivity.DownloadServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }
}
