package app.ui

import com.vt.hibrowser.utils.LogUtils

/**
 * Analytics events and user properties; logged to the device log in this build (see
 * [AnalyticsLogger]).
 */
class AnalyticsManager private constructor() {
    fun logEvent(name: String, params: Map<String, Any?>) {
        AnalyticsLogger.logEvent(name, params)
    }

    fun setProperty(name: String, value: String) {
        LogUtils.logEvent("user_property", mapOf(name to value))
    }

    companion object {
        private val instance = AnalyticsManager()

        @JvmStatic
        fun getInstance(): AnalyticsManager = instance
    }
}
