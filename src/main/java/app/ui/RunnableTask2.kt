package app.ui

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.firestore.bundle.BundleMetadata
import com.google.firebase.firestore.local.LocalStore
import com.vt.hibrowser.service.downloads.DownloadService
import com.vt.hibrowser.service.downloads.DownloadTask

/**
 * Runnable that performs one of several deferred calls, selected by the constructor parameter
 */
class RunnableTask2(
    private val listenerType: Int,
    private val outerObject: Any,
    private val innerData: Any
) : Runnable {

    /**
     * The listenerType field determines which behavior to execute:
     * - Type 0: passes the throwable to Crashlytics
     * - Type 1: passes the bundle metadata to the Firestore local store
     * - Otherwise: notifies the download listener and refreshes the download notification
     */
    override fun run() {
        // The casts below throw ClassCastException if the objects passed in do not match the type
        // branch.
        when (listenerType) {
            0 -> {
                // Crashlytics throwable processing
                val crashData = innerData as Throwable
                val crashlyticsCore = outerObject as CrashlyticsCore
                CrashlyticsCore.h(crashlyticsCore, crashData)
            }
            1 -> {
                // Firestore bundle metadata processing
                val bundleMetadata = innerData as BundleMetadata
                val localStore = outerObject as LocalStore
                LocalStore.h(localStore, bundleMetadata)
            }
            else -> {
                // Download event notification
                val downloadTask = innerData as DownloadTask
                val downloadService = outerObject as DownloadService
                downloadService.downloadManager?.notifyListeners(downloadTask)
                // Reusing the same id 101101 makes each call replace the earlier notification
                // instead of adding another one.
                downloadService.notificationManager.notify(101101, downloadService.createNotification())
            }
        }
    }
}
