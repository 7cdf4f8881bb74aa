/*
 * Tracks the app's downloads: a list of active tasks, two listener lists, and suspend operations
 * that resume, start, cancel or delete downloads in the download table. Starting a download that
 * has no active task binds to the download service, hands it the record, then unbinds. Resuming
 * only clears the paused flag of a matching task. Each operation logs its action first and ignores
 * logging failures. It then touches files and the database, catching errors so that one failed
 * step doesn't stop the rest. The companion's resetForRetry prepares a single record for a fresh
 * start.
 */
package com.vt.hibrowser.activity.downloads

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.os.Build
import android.os.Environment
import android.os.StatFs
import common.ContentDeleter
import app.ui.ReadOnlyList
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.service.downloads.DownloadService
import com.vt.hibrowser.service.downloads.DownloadTask
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.LogUtils
import com.vt.hibrowser.utils.activemodel.ActiveModel
import java.io.File
import java.util.Date

class DownloadManager : ActiveModel() {
    
    companion object {
        /**
         * Returns the same record, reset and saved, or null when it can't be retried. That happens
         * for an unknown size not marked cancelled or broken, too little free space, a failed
         * space check, or a failed database update. The fields are reset before the update, so
         * when that last step returns null the caller's object has still been changed.
         */
        @JvmStatic
        fun resetForRetry(download: Download): Download? {
            try {
                // Whole-number percent, computed in Long before narrowing. For example, 250 of
                // 1000 bytes gives 25000/1000 = 25. If more bytes were received than the size, say
                // 1200 of 1000, the 120 is clamped to 100. A size of zero or below reports 0.
                val progress = if (download.size > 0) ((download.bytesReceived * 100) / download.size).toInt().coerceIn(0, 100) else 0
                val bytesReceived = download.bytesReceived
                LogUtils.trackDownloadAction(TVBro.instance.appContext(), "retry", download.id, download.url, download.filename, progress, bytesReceived)
            } catch (e: Exception) {
                // Ignore logging errors
            }
            
            // Downloads of unknown size are only retried when marked as cancelled or broken
            if (download.size <= 0 && download.size != Download.CANCELLED_MARK && download.size != Download.BROKEN_MARK) {
                return null
            }
            // Free space is checked against the full size, not the remaining bytes, because the
            // download restarts from zero. Records carrying a mark skip the check.
            if (download.size > 0) {
                try {
                    // From Android 10 the public Downloads directory is measured; on earlier
                    // versions, the root of external storage.
                    val statFs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        StatFs(downloadDir.path)
                    } else {
                        StatFs(Environment.getExternalStorageDirectory().path)
                    }
                    if (statFs.availableBytes < download.size) {
                        return null
                    }
                } catch (e: Exception) {
                    return null
                }
            }
            
            val filepath = download.filepath
            if (filepath.isNotEmpty()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (filepath.startsWith("content://")) {
                            val resolver = TVBro.instance.appContext().contentResolver
                            val uri = Uri.parse(filepath)
                            resolver.delete(uri, null, null)
                        } else {
                            val file = File(filepath)
                            file.delete()
                        }
                    } else {
                        val file = File(filepath)
                        file.delete()
                    }
                } catch (e: Exception) {
                    // Continue anyway
                }
            }
            
            // Progress, path, and the cancel and pause flags are cleared and the time is set to
            // now, so the saved record carries nothing from the earlier attempt.
            download.bytesReceived = 0
            download.filepath = ""
            download.cancelled = false
            download.paused = false
            download.time = Date().time
            
            try {
                AppDatabase.db.downloadDao().update(download)
                return download
            } catch (e: Exception) {
                return null
            }
        }
    }
    
    /**
     * Whole-record callbacks; notifyListeners below calls onDownloadUpdated with a task's record.
     */
    interface DownloadListener2 {
        fun onDownloadUpdated(download: Download)
        fun onDownloadStateChanged(download: Download, state: String)
    }
    
    /**
     * Every access in this class locks on the list itself, and readers take copies or snapshots
     * inside that lock.
     */
    @JvmField
    val activeTasks = ReadOnlyList<DownloadTask>()
    /**
     * Locked on itself by the add, remove and notify methods below.
     */
    @JvmField
    val listeners = ArrayList<DownloadListener2>()

    /** Per-download progress, for rows that show one download. */
    interface ProgressListener {
        fun onDownloadProgress(downloadId: Long, current: Long, total: Long)
        fun onDownloadCompleted(downloadId: Long, filePath: String)
        fun onDownloadFailed(downloadId: Long, error: String)
    }

    /**
     * Like listeners, it is locked on itself whenever a listener is added or removed.
     */
    @JvmField
    val progressListeners = ArrayList<ProgressListener>()

    fun addListener(listener: DownloadListener2) = synchronized(listeners) { listeners.add(listener) }

    fun removeListener(listener: DownloadListener2) = synchronized(listeners) { listeners.remove(listener) }

    fun addProgressListener(listener: ProgressListener) = synchronized(progressListeners) { progressListeners.add(listener) }

    fun removeProgressListener(listener: ProgressListener) = synchronized(progressListeners) { progressListeners.remove(listener) }

    /**
     * Returns a copy taken under the lock, so callers can iterate over it while tasks change.
     */
    fun getActiveDownloads(): List<DownloadTask> = synchronized(activeTasks) { ArrayList(activeTasks) }

    /**
     * Goes on with [download]: a paused task of it resumes; without a task, the download service
     * starts it again.
     */
    suspend fun startDownloadTask(download: Download) {
        // A matching active task only needs its paused flag cleared, so no service call is made.
        if (getActiveDownloads().any { it.downloadInfo.id == download.id }) {
            resumeDownload(download)
            return
        }
        val context = TVBro.instance.appContext()
        // Binds with auto-create so that the service is created if it isn't running. Once
        // connected, the service is handed the download and the connection is released right away.
        // If the binder isn't the service's Binder type, nothing starts, but the unbind still
        // happens.
        context.bindService(Intent(context, DownloadService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                (binder as? DownloadService.Binder)?.service?.startDownload(download)
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
    }
    
    fun notifyListeners(task: DownloadTask) {
        // Callbacks run on a copy made under the lock. A listener may therefore add or remove
        // listeners during the loop without disturbing it, and the lock isn't held while callbacks
        // run.
        val listenersCopy = synchronized(listeners) {
            ArrayList(listeners)
        }
        for (i in listenersCopy.indices) {
            listenersCopy[i].onDownloadUpdated(task.downloadInfo)
        }
    }
    
    suspend fun resumePausedTasks() {
        // Paused tasks are collected under the lock and resumed after it is released;
        // resumeDownload takes the same lock again for each task.
        val pausedTasks = synchronized(activeTasks) {
            activeTasks.filter { it.downloadInfo.paused }
        }
        
        if (pausedTasks.isEmpty()) {
            return
        }
        
        for (task in pausedTasks) {
            resumeDownload(task.downloadInfo)
        }
    }
    
    /**
     * Marks as cancelled every download that is incomplete and has no active task. Incomplete
     * means a positive size, fewer bytes received than that size, and no mark. Each such record
     * gets size set to CANCELLED_MARK and bytesReceived set to 0, which lets resetForRetry accept
     * it later. Errors, whether for one record or for the whole pass, are swallowed.
     */
    suspend fun cancelStaleDownloads() {
        try {
            val dao = AppDatabase.db.downloadDao()
            val allDownloads = dao.getAll()
            
            // Find incomplete downloads that don't have active tasks
            val staleDownloads = mutableListOf<Download>()
            for (download in allDownloads) {
                // Check if download is incomplete (size > 0 but bytesReceived < size)
                if (download.size > 0 && download.bytesReceived < download.size &&
                    download.size != Download.CANCELLED_MARK && download.size != Download.BROKEN_MARK) {
                    // Check if there's an active task for this download
                    val hasActiveTask = synchronized(activeTasks) {
                        activeTasks.any { it.downloadInfo.id == download.id }
                    }
                    
                    if (!hasActiveTask) {
                        staleDownloads.add(download)
                    }
                }
            }
            
            if (staleDownloads.isEmpty()) {
                return
            }
            
            for (download in staleDownloads) {
                try {
                    download.size = Download.CANCELLED_MARK
                    download.bytesReceived = 0
                    AppDatabase.db.downloadDao().update(download)
                } catch (e: Exception) {
                    // Continue with other downloads
                }
            }
        } catch (e: Exception) {
            // Ignore errors
        }
    }
    
    /**
     * Logs a resume, then clears paused on the first active task with the same id. With no such
     * task nothing else happens; this method never starts a task itself.
     */
    suspend fun resumeDownload(download: Download) {
        try {
            val progress = if (download.size > 0) ((download.bytesReceived * 100) / download.size).toInt().coerceIn(0, 100) else 0
            LogUtils.trackDownloadAction(TVBro.instance.appContext(), "resume", download.id, download.url, download.filename, progress, download.bytesReceived)
        } catch (e: Exception) {
        }
        
        synchronized(activeTasks) {
            for (i in 0 until activeTasks.size) {
                val task = activeTasks[i]
                if (task.downloadInfo.id == download.id) {
                    task.downloadInfo.paused = false
                    break
                }
            }
        }
    }
    
    /**
     * Removes the file first, then the database row. Each step catches its own errors, so the row
     * is deleted even when the file can't be.
     */
    suspend fun deleteDownload(downloadInfo: Download) {
        // Track download delete action
        try {
            val progress = if (downloadInfo.size > 0) ((downloadInfo.bytesReceived * 100) / downloadInfo.size).toInt().coerceIn(0, 100) else 0
            val fileSize = downloadInfo.bytesReceived
            LogUtils.trackDownloadAction(TVBro.instance.appContext(), "delete", downloadInfo.id, downloadInfo.url, downloadInfo.filename, progress, fileSize)
        } catch (e: Exception) {
            // Ignore logging errors
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (downloadInfo.filepath.startsWith("content://")) {
                try {
                    val resolver = TVBro.instance.appContext().contentResolver
                    val uri = Uri.parse(downloadInfo.filepath)
                    ContentDeleter.delete(resolver, uri)
                } catch (e: Exception) {
                    // Continue
                }
            } else {
                try {
                    val file = File(downloadInfo.filepath)
                    file.delete()
                } catch (e: Exception) {
                    // Continue
                }
            }
        } else {
            try {
                val file = File(downloadInfo.filepath)
                file.delete()
            } catch (e: Exception) {
                // Continue
            }
        }
        
        try {
            val dao = AppDatabase.db.downloadDao()
            dao.delete(downloadInfo)
        } catch (e: Exception) {
            // Continue
        }
    }
}
