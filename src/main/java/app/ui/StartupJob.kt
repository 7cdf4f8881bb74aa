package app.ui

import kotlinx.coroutines.withContext

internal suspend fun startupJob(cleaner: StartupCleaner) {
    // Runs only once per cleaner.
    if (cleaner.startupCompleted) {
        return
    }
    withContext(AppDispatchers.background) {
        val config = cleaner.config
        // Stamp the config with the current version code mark.
        if (config.appVersionCodeMark != 3354) {
            config.appVersionCodeMark
            config.appVersionCodeMark = 3354
        }
        cleaner.loadRecentEntries()
    }
    // Set only after the background block returns, so if it throws the flag stays false and the
    // next call retries.
    cleaner.startupCompleted = true
}
