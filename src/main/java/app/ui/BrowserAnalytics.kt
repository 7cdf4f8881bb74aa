/*
 * Builds event maps for bookmark, history and home-screen actions and passes each to
 * AnalyticsLogger.logEvent. Each map holds feature_name, action and a timestamp pair. URLs are cut
 * to 500 characters and titles to 200, and exceptions thrown while logging are dropped.
 */
package app.ui

import java.net.URI
import java.util.Objects

object BrowserAnalytics{
    fun trackBookmarkAction(action: String, url: String, title: String?, source: String) {

        // URLs with about:, data: or javascript: schemes, or blank ones, end the call without
        // logging, except for a delete_all action.
        if (action != "delete_all" && (url.startsWith("about:") || url.startsWith("data:") || url.startsWith("javascript:") || url.isBlank())) {
            return
        }
        // Falls back to unknown when the URI has no host, as for mailto:x, or when it fails to
        // parse.
        val domain = try{URI(url).host?:"unknown"}catch (_:Exception){ "unknown" }
        val p = mutableMapOf("feature_name" to "bookmark_action","action" to action,"url" to (url?.take(500) as Any),"source" to source,"domain" to domain, TimestampParams.timestampPair("timestamp"))
        if (title != null) {
            p.put("title", title?.take(200) as Any)
        }
        try{
            Objects.toString(p)
            AnalyticsLogger.logEvent("bookmark_action",p)
        }catch (e:Exception){}
    }
    fun trackHistoryAction(action: String, url: String?, title: String?, source: String) {
        val domain = "unknown"

        val p = mutableMapOf<String, Any>(
            "feature_name" to "history_action",
            "action" to action,
            "source" to source,

            TimestampParams.timestampPair("timestamp")
        )
        // Here a null or excluded URL only drops the url and domain keys; the event is still
        // logged.
        if (url != null && url.isNotBlank() && !url.startsWith("about:") && !url.startsWith("data:") && !url.startsWith("javascript:")) {
            p.put("url", url?.take(500) as Any)
            val resolvedDomain = try { URI(url).host ?: domain } catch (_: Exception) { domain }
            p.put("domain", resolvedDomain)
        }
        if (title != null) {
            p.put("title", title?.take(200) as Any)
        }

        try{
            Objects.toString(p)
            AnalyticsLogger.logEvent("history_action",p)
        }catch (e:Exception){}
    }

    fun trackHomeScreenAction(action: String, params: Map<String, Any>) {
        val p = mutableMapOf<String, Any>(
            "feature_name" to "home_screen_action",
            "action" to action,
            TimestampParams.timestampPair("timestamp")
        )
        // Params are added last, so a key such as action in params replaces the built-in value.
        p.putAll(params)
        try{
            AnalyticsLogger.logEvent("home_screen_action",p)
        }catch (e:Exception){}
    }
}
