/*
 * Prefixes a query with suggestion_, so cat becomes suggestion_cat.
 */
package app.ui

object SuggestionPrefixer : (String) -> String {
    override fun invoke(query: String): String {
        return "suggestion_$query"
    }
}
