package com.vt.hibrowser.service.downloads

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.ui.AppStrings
import app.ui.DownloadEndRunnable
import app.ui.SettingsPreferences
import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.activity.downloads.DownloadsActivity
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs downloads in the background. Activities bind to it and call [startDownload]; while a
 * download runs the service also keeps itself started, in the foreground, so it outlives the
 * activity that asked for it. Progress goes to the shared [DownloadManager] (its active task list and listeners) and to
 * one notification.
 */
class DownloadService : Service() {

    companion object {
        val TAG: String = DownloadService::class.java.simpleName

        /** Id of the single progress notification. */
        const val NOTIFICATION_ID = 101101
        private const val CHANNEL_ID = "downloads"

        /** The app's FileProvider (manifest, res/xml/download_paths.xml), which shares the download folder. */
        const val FILE_PROVIDER_AUTHORITY = "com.hisense.odinbrowser.provider"

        /** The app's download folder; the FileProvider [FILE_PROVIDER_AUTHORITY] shares it. */
        fun downloadsDir(context: Context): File =
            context.getExternalFilesDirs(null).firstOrNull()?.let { File(it, android.os.Environment.DIRECTORY_DOWNLOADS) }
                ?: File(context.filesDir, "Download")
    }

    /** What a bound client gets: access to this service. */
    inner class Binder : android.os.Binder() {
        val service: DownloadService
            get() = this@DownloadService
    }

    private val binder = Binder()
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    private val handler = Handler(Looper.getMainLooper())

    var downloadManager: DownloadManager? = null
    lateinit var notificationManager: NotificationManager

    override fun onCreate() {
        super.onCreate()
        downloadManager = ActiveModelsRepository.get<DownloadManager>(this)
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(AppStrings.downloads), NotificationManager.IMPORTANCE_LOW).apply {
                    description = getString(AppStrings.downloads_notifications_description)
                }
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onDestroy() {
        executor.shutdownNow()
        super.onDestroy()
    }

    /**
     * Starts downloading [download] (a new one, or one reset for retry). Must run on the main
     * thread. The row is written by the task, so a new download needs no id yet.
     */
    fun startDownload(download: Download) {
        val task = DownloadTask(this, download)
        val manager = downloadManager
        if (manager != null) {
            synchronized(manager.activeTasks) {
                manager.activeTasks.add(task)
            }
        }
        // Started as well as bound, and in the foreground, so the download goes on after the
        // clients unbind and while the app is in the background.
        startService(Intent(this, DownloadService::class.java))
        Toast.makeText(this, getString(AppStrings.download_started) + ": " + download.filename, Toast.LENGTH_SHORT).show()
        startForeground(NOTIFICATION_ID, createNotification())
        executor.execute(task)
    }

    /** A notification that sums up the running downloads. */
    fun createNotification(): Notification {
        val tasks = downloadManager?.getActiveDownloads() ?: emptyList()
        var total = 0L
        var received = 0L
        for (task in tasks) {
            if (task.downloadInfo.size > 0) {
                total += task.downloadInfo.size
                received += task.downloadInfo.bytesReceived
            }
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(getString(AppStrings.downloading_file))
            .setContentText(tasks.joinToString(", ") { it.downloadInfo.filename ?: "" })
            .setOnlyAlertOnce(true)
            .setOngoing(tasks.isNotEmpty())
        if (total > 0) {
            builder.setProgress(100, ((received * 100) / total).toInt().coerceIn(0, 100), false)
        } else if (tasks.isNotEmpty()) {
            builder.setProgress(0, 0, true)
        }
        return builder.build()
    }

    /** Called on the main thread for every progress step of [task]. */
    internal fun onTaskProgress(task: DownloadTask) {
        val manager = downloadManager
        manager?.notifyListeners(task)
        for (listener in progressListeners()) {
            listener.onDownloadProgress(task.downloadInfo.id, task.downloadInfo.bytesReceived, task.downloadInfo.size)
        }
        notificationManager.notify(NOTIFICATION_ID, createNotification())
    }

    /** Called on the task's thread when it stopped; [error] is null on success or cancel. */
    internal fun postTaskEnd(task: DownloadTask, error: String?) {
        if (error != null) {
            handler.post {
                for (listener in progressListeners()) listener.onDownloadFailed(task.downloadInfo.id, error)
            }
            handler.post(DownloadEndRunnable(this, task, 0, error))
            return
        }
        handler.post {
            val info = task.downloadInfo
            val manager = downloadManager
            if (manager != null) {
                val listeners = synchronized(manager.listeners) { ArrayList(manager.listeners) }
                for (listener in listeners) {
                    listener.onDownloadStateChanged(info, if (info.cancelled) "cancelled" else "completed")
                }
            }
            if (info.cancelled) {
                Toast.makeText(this, AppStrings.download_cancelled, Toast.LENGTH_SHORT).show()
            } else {
                for (listener in progressListeners()) listener.onDownloadCompleted(info.id, info.filepath)
                Toast.makeText(this, getString(AppStrings.download_completed) + ": " + info.filename, Toast.LENGTH_SHORT).show()
                installIfWanted(info)
            }
            onTaskEnded(task)
        }
    }

    private fun progressListeners(): List<DownloadManager.ProgressListener> {
        val manager = downloadManager ?: return emptyList()
        return synchronized(manager.progressListeners) { ArrayList(manager.progressListeners) }
    }

    /** With "apk_auto_install" on, a finished APK is opened through DownloadsActivity. */
    private fun installIfWanted(download: Download) {
        val isApk = download.mimeType.equals("application/vnd.android.package-archive", ignoreCase = true) ||
            download.filename?.endsWith(".apk", ignoreCase = true) == true
        SettingsPreferences.init(this)
        if (isApk && SettingsPreferences.prefs?.getBoolean("apk_auto_install", false) == true) {
            val intent = Intent(this, DownloadsActivity::class.java)
            intent.putExtra("auto_install_download_id", download.id)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /** Drops [task] from the active list; the service stops once nothing runs. */
    fun onTaskEnded(task: DownloadTask) {
        val manager = downloadManager
        val remaining = if (manager != null) {
            synchronized(manager.activeTasks) {
                manager.activeTasks.remove(task)
                manager.activeTasks.size
            }
        } else 0
        // the downloads list reads the rows again: this one's row now holds its final state
        val list = ActiveModelsRepository.get<app.ui.DownloadModel>(this)
        list.modelScope.launch(Dispatchers.IO) {
            val rows = AppDatabase.db.downloadDao().getAll()
            withContext(Dispatchers.Main) { list.downloadsState.value = rows }
        }
        if (remaining == 0) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            notificationManager.cancel(NOTIFICATION_ID)
            stopSelf()
        } else {
            notificationManager.notify(NOTIFICATION_ID, createNotification())
        }
    }
}
