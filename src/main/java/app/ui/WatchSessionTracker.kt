package app.ui

/**
 * Singleton that tracks watch-mode sessions and reports analytics.
 */
object WatchSessionTracker {

    @JvmField
    @Volatile
    var startTimeMillis: Long = 0L

    @JvmField
    @Volatile
    var domain: String = ""

    @JvmField
    @Volatile
    var displayMode: String = ""

    /**
     * Ends the active session: resets state, then reports the session data.
     *
     * @param endReason Why the session ended
     */
    fun endSession(endReason: String) {
        try {
            // Zero means no session is active, so repeated calls report nothing.
            if (startTimeMillis == 0L) {
                return
            }

            // Truncated to whole seconds, so 2,999 ms gives 2.
            val durationSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000
            // Values are copied because the fields are cleared before reporting.
            val sessionDomain = domain
            val sessionDisplayMode = displayMode

            // Reset state
            startTimeMillis = 0L
            domain = ""
            displayMode = ""

            // Report the data
            trackSession(durationSeconds, sessionDomain, sessionDisplayMode, endReason)
        } catch (e: Exception) {
            // Reset state even on failure
            startTimeMillis = 0L
            domain = ""
            displayMode = ""
        }
    }

    /**
     * Reports a completed session to analytics with duration, domain, display mode and end reason.
     */
    fun trackSession(durationSeconds: Long, domain: String, displayMode: String, endReason: String) {
        // Logging failures are swallowed here, so reporting never throws to endSession.
        try {
            val params = mapOf(
                "domain" to domain,
                "duration_s" to durationSeconds,
                "display_mode" to displayMode,
                "end_reason" to endReason,
                "timestamp" to System.currentTimeMillis()
            )

            StabilityHolder.defaultInstance.logEvent("watchmode_session", params)

        } catch (e: Exception) {
        }
    }
}
