package app.ui

/** Writes events to the device log (see [AnalyticsLogger]). */
class DefaultInstanceProvider : InstanceProvider {
    override fun logEvent(name: String, params: Map<String, Any?>) {
        AnalyticsLogger.logEvent(name, params)
    }
}
