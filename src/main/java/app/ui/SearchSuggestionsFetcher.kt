/*
 * Fetches search suggestions for one query from Brave's suggest endpoint and returns them as
 * strings; any failure gives an empty list.
 */
package app.ui

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLEncoder

class SearchSuggestionsFetcher(private val query: String) {
    suspend fun fetch(): List<String> {
        return try {
            val client = OkHttpClient()
            // The query is form-encoded as UTF-8, e.g. "a b" becomes "a+b".
            val url = "https://search.brave.com/api/suggest?q=${URLEncoder.encode(query, "UTF-8")}"
            val request = Request.Builder()
                .url(url)
                .build()
            // execute() runs the request synchronously on the calling thread.
            val response = client.newCall(request).execute()
            val body = response.body?.string() ?: return emptyList()

            // Expects an array whose second element is an array of strings, e.g.
            // ["kot",["kotlin","kotlin flow"]] gives ["kotlin","kotlin flow"].
            val jsonArray = Json.parseToJsonElement(body) as? JsonArray ?: return emptyList()
            if (jsonArray.size >= 2) {
                val suggestions = jsonArray[1] as? JsonArray ?: return emptyList()
                // A JSON null entry is dropped, while a nested array or object makes jsonPrimitive
                // throw, emptying the whole result.
                suggestions.mapNotNull { it.jsonPrimitive.contentOrNull }
            } else {
                emptyList()
            }
        } catch (_: Exception) {
            // Network errors, non-JSON bodies and unexpected shapes all end here.
            emptyList()
        }
    }
}
