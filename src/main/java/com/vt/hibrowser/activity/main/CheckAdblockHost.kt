package com.vt.hibrowser.activity.main

// Loads the adblock config for the page's host, then refreshes the tab's host config;
// failures of either step are ignored.
class CheckAdblockHost(
    private val activity: MainActivity,
    private val url: String,
    private val holder: MainActivity.TabHandler
) {
    suspend operator fun invoke() {
        try {
            val host = activity.extractHost(url)
            // For the "unknown" host, no config is fetched.
            if (host != "unknown") {
                activity.adblockModel.fetchHostConfig(host)
            }
        } catch (e: Exception) {}
        // This is a separate try, so the tab's config is still refreshed when the fetch fails.
        try {
            holder.tab.findHostConfig(false)
        } catch (e: Exception) {}
    }
}
