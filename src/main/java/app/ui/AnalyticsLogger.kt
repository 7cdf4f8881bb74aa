package app.ui

import com.vt.hibrowser.utils.LogUtils

/**
 * Analytics events. The published app sends them to an analytics service; this build writes them
 * to the device log through LogUtils.
 */
object AnalyticsLogger {
    fun logEvent(name: String, params: Map<String, Any?>) {
        LogUtils.logEvent(name, params)
    }
}
