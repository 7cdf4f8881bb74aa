package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.model.HostConfig
import com.vt.hibrowser.singleton.AppDatabase

/**
 * Applies the ad-block switch [enabledState] (null: on) to [tab] and stores it for the host of [url],
 * so the host keeps it on its next visit.
 */
suspend fun updateAdBlockCount(tab: WebTabState, url: String, enabledState: MutableState<Boolean?>) {
    val enabled = enabledState.value ?: true
    tab.adblock = enabled
    tab.webEngine.onUpdateAdblockSetting(enabled)
    val host = DomainNormalizer.normalize(url)
    if (host.isEmpty()) return
    try {
        val dao = AppDatabase.db.hostsDao()
        if (dao.findByHostName(host) == null) {
            dao.insert(HostConfig(host).also { it.adFilter = enabled })
        } else {
            dao.updateAdFilter(host, enabled)
        }
    } catch (e: Exception) {
    }
}
