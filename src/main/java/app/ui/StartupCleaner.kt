/*
 * Trims browsing history and keeps the newest history entry in lastItem. A companion helper moves
 * the WebView data and cache folders aside. loadRecentEntries passes this model to the companion's
 * trimAndLoadLastItem, which makes database calls and must run from a coroutine. backupWebViewData
 * works only on files and does nothing under the Gecko engine or when a data backup already
 * exists.
 */
package app.ui

import com.vt.hibrowser.Config
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.HistoryItem
import com.vt.hibrowser.model.HomePageLink
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.LogUtils
import com.vt.hibrowser.utils.activemodel.ActiveModel
import kotlinx.coroutines.Job
import java.io.File
import java.util.Calendar

class StartupCleaner: ActiveModel() {
    var loaded = false
    var loadJob: Job? = null
    var startupCompleted = false
    val config: Config = TVBro.instance.config

    val homeLinks = ReadOnlyList<HomePageLink>()

    var lastItem: HistoryItem? = null

    override fun onClear() {}

    /**
     * lastItem keeps its earlier value when history is empty or the read fails.
     */
    suspend fun loadRecentEntries() {
        trimAndLoadLastItem(this)
    }

    companion object {
        val TAG: String = StartupCleaner::class.java.simpleName

        // Drops history older than three months once it holds more than 5000 entries, then loads the newest item.
        @JvmStatic
        suspend fun trimAndLoadLastItem(model: StartupCleaner) {
            val historyCount = AppDatabase.db.historyDao().count()
            // Nothing is deleted at 5000 entries or fewer. Above that, every entry older than
            // three months goes, so the count can stay above 5000 if recent entries alone exceed
            // it.
            if (historyCount > 5000) {
                val calendar = Calendar.getInstance().apply {
                    add(Calendar.MONTH, -3)
                }
                // The cutoff is in epoch milliseconds: the current moment moved back three
                // calendar months.
                val time = calendar.time.time
                AppDatabase.db.historyDao().deleteWhereTimeLessThan(time)
            }
            // Only the read is guarded; a failure in count or in the delete reaches the caller.
            try {
                val list = AppDatabase.db.historyDao().last(1)
                if (list.isNotEmpty()) {
                    model.lastItem = list[0]
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.recordException(e)
            }
        }

        @JvmStatic
        fun backupWebViewData() {
            if (TVBro.instance.config.isWebEngineGecko()) {
                return
            }
            val webviewDirPath = "${TVBro.instance.filesDir.parentFile!!.absolutePath}/app_webview"
            val webviewDir = File(webviewDirPath)
            val webviewDirBackupPath = "${TVBro.instance.filesDir.parentFile!!.absolutePath}/app_webview_backup"
            val webviewDirBackup = File(webviewDirBackupPath)
            // An existing data backup is never overwritten; the method returns before moving
            // either folder.
            if (webviewDirBackup.exists()) {
                return
            }
            // The cache folder is moved whether or not this rename succeeds.
            webviewDir.renameTo(webviewDirBackup)

            val cachePath = "${TVBro.instance.cacheDir.absolutePath}/WebView"
            val cacheDir = File(cachePath)
            val cachePathBackup = "${TVBro.instance.cacheDir.absolutePath}/WebView_backup"
            cacheDir.renameTo(File(cachePathBackup))
        }
    }
}
