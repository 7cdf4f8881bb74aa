/*
 * Logs a suggestion click with the text cut to 200 characters, a source tag and a timestamp, then
 * passes the full text to onSuggestionClick.
 */
package app.ui

import java.util.Objects

class SearchSuggestionClickHandler(
    val onSuggestionClick: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(suggestion: String) {
        val eventParams = mapOf(
            "suggestion" to suggestion.take(200),
            "source" to "search_bar",
            TimestampParams.timestampPair("timestamp"),
        )
        // An exception while logging is swallowed so the click still reaches onSuggestionClick.
        try {
            Objects.toString(eventParams)
            AnalyticsLogger.logEvent("search_bar_suggestion_click", eventParams)
        } catch (refl_skip: Exception) {
        }
        onSuggestionClick(suggestion)
    }
}
