/*
 * Logs a home UI click event with the element name and a timestamp; any exception during logging
 * is caught and dropped, so reporting never fails the click.
 */
package app.ui

object AnalyticsTracker {
    fun trackElementClick(element: String) {
        val extraParams = emptyMap<String, Any>()
        val params = mutableMapOf<String, Any>("element" to element, TimestampParams.timestampPair("timestamp"))
        params.putAll(extraParams)
        try {
            params.toString()
            val reporter = AnalyticsLogger
            reporter.logEvent("home_ui_click", params)
        } catch (e: Exception) {
        }
    }
}
