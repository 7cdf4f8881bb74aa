package app.ui

/** Home and IPTV screen events; logged to the device log in this build (see [AnalyticsLogger]). */
object Analytics {
    /** Screen names passed as an event's source. */
    object Screen {
        const val HOME = "home"
    }

    fun trackElementClick(element: String) {
        AnalyticsTracker.trackElementClick(element)
    }

    fun trackEvent(eventName: String, playlistName: String?, channelName: String, source: String) {
        AnalyticsLogger.logEvent(
            eventName,
            mapOf(
                "playlist_name" to playlistName, "channel_name" to channelName, "source" to source,
                TimestampParams.timestampPair("timestamp")
            )
        )
    }

    fun logEvent(event: String, source: String, params: Map<String, Any?> = emptyMap()) {
        AnalyticsLogger.logEvent(event, mapOf("source" to source, TimestampParams.timestampPair("timestamp")) + params)
    }
}
