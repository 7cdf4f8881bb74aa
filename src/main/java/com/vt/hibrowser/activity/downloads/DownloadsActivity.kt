/*
 * Hosts the Compose downloads screen and joins it to the shared download models and the background
 * DownloadService. In onCreate it takes both models from ActiveModelsRepository and binds the
 * service; once connected, paused tasks are resumed. It also handles an optional auto-install id
 * and builds the handler objects. Refresh, Cancel and Retry share one counter that forces
 * recomposition, and the handlers add to sessionStats, which onDestroy completes and logs. The
 * models must be assigned in onCreate before the service callback or onResume touch them, since
 * both fields are lateinit.
 */
package com.vt.hibrowser.activity.downloads

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import app.ui.DownloadModel
import app.ui.LocaleHelper
import app.ui.DownloadScreen
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.IncognitoModeMainActivity
import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.service.downloads.DownloadService
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.LogUtils
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Activity for displaying and managing downloads using Jetpack Compose UI.
 */
class DownloadsActivity : AppCompatActivity(), DownloadManager.DownloadListener2 {

    /**
     * start() stores the caller's class name as "source_activity", which onBackPressed later uses
     * to pick where to return. FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch it. Any
     * exception is swallowed, so a failed launch does nothing.
     */
    companion object Launcher {
        @JvmField
        val TAG: String = DownloadsActivity::class.java.simpleName

        /**
         * Starts the downloads activity.
         * @param context The application or activity context.
         */
        fun start(context: Context) {
            try {
                val intent = Intent(context, DownloadsActivity::class.java)
                intent.putExtra("source_activity", context.javaClass.name)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /** Model managing currently active downloads. */
    lateinit var activeDownloadsModel: DownloadManager

    /** Model managing download history. */
    lateinit var downloadsHistoryModel: DownloadModel

    /** Reference to the background download service. */
    var downloadService: DownloadService? = null

    // Session telemetry
    private var startTimeMillis: Long = 0L
    /**
     * The handlers add to these counters while the screen is open. durationMs and
     * totalDownloadsInList are filled in only in onDestroy.
     */
    val sessionStats = LogUtils.DownloadUISessionStats()
    private var sourceActivity: String? = null

    /**
     * Connection to the background download service; resumes paused tasks once connected.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // If the binder is not a DownloadService.Binder, downloadService stays null, but the
            // paused tasks are still resumed below.
            val binder = service as? DownloadService.Binder
            downloadService = binder?.service

            // Resume paused download tasks
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    activeDownloadsModel.resumePausedTasks()
                } catch (e: Exception) {
                }
            }
        }

        // Android calls this only when the service connection is lost unexpectedly, not after
        // unbindService.
        override fun onServiceDisconnected(name: ComponentName?) {
            downloadService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This timestamp is the base for sessionStats.durationMs in onDestroy.
        startTimeMillis = System.currentTimeMillis()
        sourceActivity = intent?.getStringExtra("source_activity")

        // 1. Obtain models from the repository
        activeDownloadsModel = ActiveModelsRepository.get<DownloadManager>(this)
        downloadsHistoryModel =
            ActiveModelsRepository.get<DownloadModel>(this)

        // 2. Bind to the background download service
        val serviceIntent = Intent(this, DownloadService::class.java)
        // BIND_AUTO_CREATE starts the service if it isn't running. The binding lasts until
        // onDestroy unbinds it.
        this.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)

        // 3. Handle auto-install of a specific download if requested via Intent
        val autoInstallId = intent?.getLongExtra("auto_install_download_id", -1) ?: -1L
        // -1 means no auto-install was requested. For example, an extra of 42 loads download 42
        // after a 500 ms wait and opens it.
        if (autoInstallId != -1L) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(500)
                try {
                    val download =
                        AppDatabase.db.downloadDao().findById(autoInstallId)
                    // When no row has that id, nothing happens. A found download is opened in a
                    // separate IO coroutine on lifecycleScope.
                    if (download != null) {
                        lifecycleScope.launch(
                            Dispatchers.IO,
                            block = { openDownload(download) }
                        )
                    }
                } catch (e: Exception) {
                }
            }
        }

        // 4. Set up the main content using Jetpack Compose
        setContent {
            // A counter that the handlers increment. Its value is passed into DownloadScreen, so
            // each change makes the screen recompose.
            val uiUpdate = remember { mutableStateOf(0) }
            // Only the Refresh, Cancel and Retry handlers get uiUpdate; Open and Dismiss do not
            // bump the counter.
            DownloadScreen(
                downloadsHistoryModel,
                OpenDownloadHandler(this@DownloadsActivity),
                activeDownloadsModel,
                RefreshDownloadsHandler(this@DownloadsActivity, uiUpdate),
                DismissDownloadHandler(this@DownloadsActivity),
                CancelDownloadHandler(this@DownloadsActivity, uiUpdate),
                RetryDownloadHandler(this@DownloadsActivity, uiUpdate),
                uiUpdate.value
            )
        }
    }

    /**
     * The listener is registered only while the activity is resumed, and onPause removes it.
     */
    override fun onResume() {
        super.onResume()
        // Listen for download state changes to update the UI
        activeDownloadsModel.addListener(this)
    }

    override fun onPause() {
        // Stop listening while not visible
        activeDownloadsModel.removeListener(this)
        super.onPause()
    }

    override fun onDestroy() {
        try {
            // unbindService throws if the service is not bound, so errors are caught to let
            // destroy finish.
            this.unbindService(serviceConnection)
        } catch (e: Exception) {
        }

        // Collect session telemetry asynchronously
        try {
            // The duration is fixed before the async work. The logging runs in
            // TVBro.applicationScope rather than lifecycleScope, which is cancelled once the
            // activity is destroyed.
            sessionStats.durationMs = System.currentTimeMillis() - startTimeMillis
            TVBro.applicationScope.launch {
                try {
                    val all = AppDatabase.db.downloadDao().getAll()
                    sessionStats.totalDownloadsInList = all.size

                    // The application context is passed instead of the activity that is being
                    // destroyed.
                    LogUtils.trackDownloadUISession(this@DownloadsActivity.applicationContext, sessionStats)
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }

        super.onDestroy()
    }

    // DownloadManager.DownloadListener implementation
    override fun onDownloadStateChanged(downloadInfo: Download, responseMessage: String) {
    }

    /**
     * Both listener callbacks have empty bodies; screen redraws come from the uiUpdate counter
     * instead.
     */
    override fun onDownloadUpdated(downloadInfo: Download) {
    }

    override fun onBackPressed() {
        try {
            // The stored source name maps back to its class. A null or unknown name falls back to
            // HomeActivity; for example, a launch from MainActivity returns to MainActivity.
            val targetCls = when (sourceActivity) {
                IncognitoModeMainActivity::class.java.name ->
                    IncognitoModeMainActivity::class.java

                MainActivity::class.java.name ->
                    MainActivity::class.java

                HomeActivity::class.java.name ->
                    HomeActivity::class.java

                else -> HomeActivity::class.java
            }
            val intent = Intent(this, targetCls)
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
            // closes the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            // If going back fails, the activity still closes.
            finish()
        }
    }

    // Secondary mouse button press
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        // A secondary (right) mouse button press acts as back. The call is posted to the main
        // looper, so it runs after this dispatch returns, and true consumes the event.
        if (event.action == MotionEvent.ACTION_BUTTON_PRESS && event.buttonState and MotionEvent.BUTTON_SECONDARY != 0) {
            val handler = Handler(Looper.getMainLooper())
            handler.post { onBackPressed() }
            return true
        }
        return super.dispatchGenericMotionEvent(event)
    }

    override fun attachBaseContext(newBase: Context) {
        // "system" keeps the device locale; any other code wraps the base context in localized
        // resources before it is attached.
        val langCode = TVBro.instance.config.language.code
        super.attachBaseContext(
            if (langCode != "system") LocaleHelper.createLocalizedContext(
                newBase,
                langCode
            ) else newBase
        )
    }
}
