package app.ui

import androidx.compose.runtime.mutableStateOf
import com.vt.hibrowser.Config
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.HostConfig
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ad-blocking state of the browser: whether the filter lists are loading, and the per-host
 * ad-filter settings.
 */
class AdblockModel {
    val loading = mutableStateOf(false)

    val settings: Config
        get() = TVBro.instance.config

    /** The stored settings of [host], or null when there are none. */
    suspend fun fetchHostConfig(host: String): HostConfig? = withContext(Dispatchers.IO) {
        try {
            AppDatabase.db.hostsDao().findByHostName(host)
        } catch (e: Exception) {
            null
        }
    }

    /** Stores whether ads are filtered on [host] (null: as the global setting says). */
    suspend fun setHostAdFilter(host: String, enabled: Boolean?) = withContext(Dispatchers.IO) {
        val dao = AppDatabase.db.hostsDao()
        if (dao.findByHostName(host) == null) {
            dao.insert(HostConfig(host).also { it.adFilter = enabled })
        } else {
            dao.updateAdFilter(host, enabled)
        }
    }
}
