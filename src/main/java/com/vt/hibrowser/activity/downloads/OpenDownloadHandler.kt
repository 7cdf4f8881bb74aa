package com.vt.hibrowser.activity.downloads

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.ui.AppStrings
import com.vt.hibrowser.model.Download
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opens a finished download: an APK goes to the package installer, a PDF through
 * [openDownload] (with its browser viewer fallback), anything else to the app that handles its
 * MIME type.
 */
class OpenDownloadHandler(private val activity: DownloadsActivity) : (Download) -> Unit {

    override fun invoke(download: Download) {
        val filename = download.filename ?: ""
        val mimeType = download.mimeType?.takeIf { it.isNotEmpty() && it != "application/octet-stream" }
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substringAfterLast('.', "").lowercase())
            ?: "*/*"
        if (mimeType == "application/pdf") {
            activity.lifecycleScope.launch(Dispatchers.IO, block = { activity.openDownload(download) })
            return
        }
        val uri = contentUri(download) ?: run {
            Toast.makeText(activity, AppStrings.file_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        val isApk = mimeType == "application/vnd.android.package-archive" || filename.endsWith(".apk", ignoreCase = true)
        if (isApk && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !activity.packageManager.canRequestPackageInstalls()
        ) {
            // The user must first allow this app to install packages.
            Toast.makeText(activity, AppStrings.turn_on_unknown_sources_for_app, Toast.LENGTH_LONG).show()
            try {
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName))
                )
            } catch (e: ActivityNotFoundException) {
            }
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, if (isApk) "application/vnd.android.package-archive" else mimeType)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, AppStrings.no_app_for_file_type, Toast.LENGTH_SHORT).show()
        }
    }

    /** The stored path as a URI other apps can read: kept content URIs as they are, files through the FileProvider. */
    private fun contentUri(download: Download): Uri? {
        val path = download.filepath ?: return null
        if (path.startsWith("content://")) return Uri.parse(path)
        val file = File(path)
        if (path.isEmpty() || !file.exists()) return null
        return FileProvider.getUriForFile(activity, "com.hisense.odinbrowser.provider", file)
    }
}
