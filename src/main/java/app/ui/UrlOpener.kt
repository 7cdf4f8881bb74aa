/*
 * Flow collector that, on each region-flag emission, handles the current tab's URL again when URL
 * checking is enabled.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity

class UrlOpener(private val activity: MainActivity) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // When there is no current tab or URL, the emission is ignored.
        val url = activity.tabsModel.currentTab.value?.url ?: return
        GeoRegionDetector.isInEuCountry()
        if (activity.settingsModel.urlCheckEnabled.value) {
            MainActivity.handleTabUrl(activity, url)
        }
    }
}
