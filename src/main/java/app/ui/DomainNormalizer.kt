package app.ui

import android.net.Uri

/**
 * Shortens a URL to the domain shown next to a bookmark title.
 */
object DomainNormalizer {

    /**
     * The URL's host without a leading "www.", e.g. "https://www.example.com/a?b" gives
     * "example.com". A URL without a host is returned as it is.
     */
    @JvmStatic
    fun normalize(url: String?): String {
        if (url.isNullOrBlank()) return ""
        val host = try {
            Uri.parse(if (url.contains("://")) url else "http://$url").host
        } catch (e: Exception) {
            null
        }
        if (host.isNullOrEmpty()) return url
        return host.removePrefix("www.")
    }
}
