/*
 * Answers a download action by asking another app to show the downloads folder. When no app
 * accepts the request, it shows a toast instead.
 */
package com.vt.hibrowser.activity.downloads

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.ui.AppStrings
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.service.downloads.DownloadService

/**
 * Opens the folder that holds the downloads in a file manager; without one a toast says so.
 */
class DismissDownloadHandler(private val activity: DownloadsActivity) : (Download) -> Unit {

    override fun invoke(download: Download) {
        val folder = DownloadService.downloadsDir(activity)
        val intent = Intent(Intent.ACTION_VIEW)
        // The absolute path is parsed without a file scheme and typed resource/folder. Only apps
        // that handle that type match, and no match raises the exception caught below.
        intent.setDataAndType(Uri.parse(folder.absolutePath), "resource/folder")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, AppStrings.no_file_explorer_msg, Toast.LENGTH_SHORT).show()
        }
    }
}
