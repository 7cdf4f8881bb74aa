package app.ui

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The context argument is not stored.
 */
class UrlChecker(context: Context) {

    // Client with short timeouts
    val client = OkHttpClient.Builder()
        .connectTimeout(2000, TimeUnit.MILLISECONDS)
        .readTimeout(2000, TimeUnit.MILLISECONDS)
        .followRedirects(true)
        .build()

    init {
        // key=value attribute pattern; built but never used
        Regex("(\\w+(?:-\\w+)*)=(?:\"([^\"]*)\"|([^\\s]+))")
    }

    /**
     * Checks whether a HEAD request to the URL gets a successful response.
     */
    fun isUrlReachable(url: String): Boolean {
        // execute() blocks for up to the connect and read timeouts, so this must not run on the
        // Android main thread.
        return try {
            val request = Request.Builder()
                .url(url)
                .head() // Check headers only, without downloading the body
                .cacheControl(CacheControl.FORCE_NETWORK) // Ensure fresh check
                .build()

            // Redirects are followed, so the status of the final response decides the result.
            client.newCall(request).execute().use { response ->
                response.isSuccessful // Returns true for 200-299 status codes
            }
        } catch (e: Exception) {
            // An invalid URL, a timeout or any IO failure reports unreachable instead of throwing.
            false
        }
    }

    companion object {

        /**
         * Extracts the value of a `key=` parameter from the line, quoted or unquoted.
         * Returns null when the key is missing or a quoted value is not closed.
         */
        @JvmStatic
        fun extractQuotedParam(line: String, key: String): String? {
            val keyIndex = line.indexOf("$key=")
            if (keyIndex == -1) return null

            // Index just past "key=". For key "tvg-id" found at 0, this is 0 + 6 + 1 = 7.
            val startQuote = keyIndex + key.length + 1
            // A key at the very end of the line with no value gives null.
            if (startQuote >= line.length) return null

            if (line[startQuote] != '"') {
                // Fallback for unquoted values (e.g. tvg-id=1)
                val endSpace = line.indexOf(' ', startQuote)
                // An unquoted value runs to the next space or to the end of the line.
                return if (endSpace != -1) line.substring(startQuote, endSpace) else line.substring(startQuote)
            }

            val endQuote = line.indexOf('"', startQuote + 1)
            // An empty quoted value yields an empty string, not null.
            return if (endQuote != -1) line.substring(startQuote + 1, endQuote) else null
        }
    }
}
