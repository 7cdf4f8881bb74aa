/*
 * Suspends while collecting GeoRegionDetector's region flag for the main activity. It returns only
 * when the flow completes or the calling coroutine is cancelled.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity
import kotlinx.coroutines.CoroutineScope

class SettingsCollector(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each regionFlag update reaches UrlOpener.
        GeoRegionDetector.regionFlag.collect(UrlOpener(activity))
    }
}
