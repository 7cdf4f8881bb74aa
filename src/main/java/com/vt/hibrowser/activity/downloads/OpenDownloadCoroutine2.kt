/*
 * Opens a finished download in another app: the record is re-read from the database by id, then on
 * the main thread a view intent is built from its stored path and a MIME type derived from the
 * file extension. If no installed app accepts that intent, the download's source URL is handed to
 * the browser's own main activity, using the incognito variant when that setting is on, and this
 * screen is closed shortly afterwards. Failures end in a toast instead of an exception reaching
 * the caller.
 */
package com.vt.hibrowser.activity.downloads

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.ui.AppStrings
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.IncognitoModeMainActivity
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.activity.downloads.DownloadsActivity.Launcher.TAG
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine implementation for open download
 */
suspend fun DownloadsActivity.openDownload(download: Download) {
    // The database lookup runs on the caller's dispatcher; only the UI work below is moved to the
    // main thread, and exceptions from either part are caught at the end of this function.
    try {
        // Only the id of the passed object is used here; the path and URL come from the stored
        // row.
        val downloadFromDb = AppDatabase.db.downloadDao().findById(download.id)

        if (downloadFromDb != null) {
            Log.d(TAG, "Found download in DB: ${downloadFromDb.filename}")
            Log.d(TAG, "Filepath: ${downloadFromDb.filepath}")
            
            withContext(Dispatchers.Main) {
                val file = File(downloadFromDb.filepath)
                
                // On Android 11 (R) and newer the stored path is parsed as a URI as it is, without
                // checking that the file exists; older versions need an existing file, which is
                // wrapped in a content URI from the FileProvider with the authority shown.
                val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri.parse(downloadFromDb.filepath)
                } else {
                    if (file.exists()) {
                        FileProvider.getUriForFile(
                            this@openDownload,
                            "com.hisense.odinbrowser.provider",
                            file
                        )
                    } else {
                        Utils.showToast(this@openDownload, AppStrings.file_not_found)
                        // Leaves only the main-thread block, so no intent is started after the
                        // not-found toast.
                        return@withContext
                    }
                }

                val intent = Intent(Intent.ACTION_VIEW)
                // The MIME type is taken from the file extension, with a generic type as fallback.
                val mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
                intent.setDataAndType(fileUri, mimeType)
                // Grant temporary read permission to the content URI
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                // Only ActivityNotFoundException leads to the browser fallback; other exceptions
                // from startActivity reach the outer catch and show the generic error toast.
                try {
                    startActivity(intent)
                    Log.d(TAG, "startActivity called")
                } catch (e: ActivityNotFoundException) {
                    Log.e(TAG, "ActivityNotFoundException: No app to handle PDF")
                    
                    // Fall back to opening the document in the browser
                    try {
                        // Read from the current settings each time, so with incognito mode on the
                        // URL goes to the incognito activity.
                        val activityClass = if (TVBro.instance.settings().incognitoMode) {
                            IncognitoModeMainActivity::class.java
                        } else {
                            MainActivity::class.java
                        }

                        // Use Google Docs viewer for online PDF URLs
                        var urlToOpen = downloadFromDb.url
                        // Only non-empty URLs starting with "http" are wrapped in the viewer; any
                        // other value is parsed unchanged below.
                        if (urlToOpen != null && urlToOpen.isNotEmpty() && urlToOpen.startsWith("http")) {
                            // The source URL is percent-encoded so its own query stays inside the
                            // url parameter, e.g. a=1&b=2 becomes a%3D1%26b%3D2.
                            urlToOpen = "https://docs.google.com/viewer?url=" + Uri.encode(
                                downloadFromDb.url
                            ) + "&embedded=true"
                        }

                        val builder = Intent(this@openDownload, activityClass)
                        builder.setData(Uri.parse(urlToOpen))
                        // REORDER_TO_FRONT brings an already running instance of the chosen
                        // activity forward instead of stacking a new one.
                        builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(builder)
                        // Closes this downloads screen after a 300 ms delay on the main looper,
                        // leaving the browser activity on top.
                        Handler(Looper.getMainLooper()).postDelayed(
                            Runnable { finish() },
                            300
                        )
                    } catch (ex: Exception) {
                        // Any exception while building or starting the fallback intent ends here
                        // with the no-app toast.
                        Log.e(TAG, "WebView fallback also failed: ${ex.message}")
                        Utils.showToast(this@openDownload, getString(AppStrings.no_app_for_file_type))
                    }
                }
            }
        } else {
            // A missing row only logs and shows the generic error toast; nothing is opened.
            Log.w(TAG, "Download not found in DB for id=${download.id}, title=${download.filename}")
            withContext(Dispatchers.Main) {
                Utils.showToast(this@openDownload, AppStrings.error)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "Error opening download: ${e.message}", e)
        // The toast is switched to the main thread because the failure may have happened during
        // the lookup on another dispatcher.
        withContext(Dispatchers.Main) {
            Utils.showToast(this@openDownload, AppStrings.error)
        }
    }
}
