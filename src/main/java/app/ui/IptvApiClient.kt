/*
 * Makes blocking calls to a server's player_api.php endpoint, with the username and password
 * URL-encoded as query parameters, through one OkHttp client with 30-second connect and 60-second
 * read timeouts. Category fetching turns every failure into an empty list, while stream fetching
 * returns the raw JSON array and throws on an HTTP error or a missing body.
 */
package app.ui

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

// API Functions

class IptvApiClient(val context: Context) {

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Returns (category_id, category_name) pairs in server order and skips entries where either
     * field is missing or empty, so [{category_id:"1",category_name:"News"},{category_id:"2"}]
     * yields [("1","News")].
     */
    fun fetchLiveCategories(serverUrl: String, username: String, password: String): List<Pair<String, String>> {
        return try {
            val url = "$serverUrl/player_api.php?username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}&action=get_live_categories"
            val request = Request.Builder().url(url).build()
            val response = httpClient.newCall(request).execute()

            if (!response.isSuccessful) {
                response.close()
                return emptyList()
            }

            val body = response.body?.string() ?: return emptyList()
            val jsonArray = JSONArray(body)

            buildList {
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    val categoryId = obj.optString("category_id", "")
                    val categoryName = obj.optString("category_name", "")
                    if (categoryId.isNotEmpty() && categoryName.isNotEmpty()) {
                        add(Pair(categoryId, categoryName))
                    }
                }
            }
        } catch (e: Exception) {
            e.message
            emptyList()
        }
    }

    @Throws(Exception::class)
    fun fetchLiveStreams(serverUrl: String, username: String, password: String): JSONArray {
        val url = "$serverUrl/player_api.php?username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}&action=get_live_streams"
        val request = Request.Builder().url(url).build()
        val response = httpClient.newCall(request).execute()

        if (!response.isSuccessful) {
            response.close()
            // The message is a localized prefix plus the status code, for example prefix + ":
            // 404".
            throw Exception(context.getString(StringResources.iptv_error_http_request_failed) + ": " + response.code)
        }

        val body = response.body?.string() ?: throw Exception(context.getString(StringResources.iptv_error_empty_response))
        return JSONArray(body)
    }
}
