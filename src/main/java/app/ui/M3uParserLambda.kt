/*
 * Reads an M3U playlist line by line: an #EXTINF line stores pending metadata, and the next
 * non-comment line supplies its URL. Repeated URLs are dropped. When resolveMetadata is set, the
 * list is passed through ChannelMetadataResolver inside a coroutine scope. The second value of the
 * pair is always null.
 */
package app.ui

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.coroutineScope

// Parses an M3U playlist into channels, skipping repeated URLs; optionally post-processes the result.
internal suspend fun M3uParserLambda(stream: InputStream, urlChecker: UrlChecker, resolveMetadata: Boolean): Pair<List<M3UChannelInfo>, Nothing?> {
    val reader = BufferedReader(InputStreamReader(stream))

    val channels = mutableListOf<M3UChannelInfo>()
    val seenUrls = mutableSetOf<String>()

    var line = reader.readLine()
    var pendingInfo: M3UChannelInfo? = null

    while (line != null) {
        val trimmed = line.trim()

        when {
            trimmed.startsWith("#EXTM3U") -> {
                // Header line, skip
            }

            trimmed.startsWith("#EXTINF:") -> {
                // The name is everything after the first comma. With no comma the name is Unknown,
                // and no attributes are found because metaPart is empty.
                val commaIndex = trimmed.indexOf(',')
                val name = if (commaIndex != -1) {
                    trimmed.substring(commaIndex + 1).trim()
                } else "Unknown"

                val metaPart = if (commaIndex != -1) trimmed.substring(0, commaIndex) else ""
                val logo = UrlChecker.extractQuotedParam(metaPart, "tvg-logo")
                val group = UrlChecker.extractQuotedParam(metaPart, "group-title")
                val tvgId = UrlChecker.extractQuotedParam(metaPart, "tvg-id")
                val tvgName = UrlChecker.extractQuotedParam(metaPart, "tvg-name")

                pendingInfo = M3UChannelInfo(name = name, url = "", tvgId = tvgId, tvgName = tvgName, tvgLogo = logo, groupTitle = group)
            }

            trimmed.isNotEmpty() && !trimmed.startsWith("#") -> {
                val url = trimmed
                if (url !in seenUrls) {
                    seenUrls.add(url)
                    // A URL with no preceding #EXTINF gets a name from the current count, so the
                    // third kept channel becomes Channel 2.
                    val channel = pendingInfo ?: M3UChannelInfo(
                        name = "Channel ${channels.size}",
                        url = url,
                        groupTitle = "Uncategorized"
                    )
                    channels.add(channel.copy(url = url))
                }
                // Pending metadata is cleared even when the URL is a duplicate, so it never
                // attaches to a later line.
                pendingInfo = null
            }
        }

        line = reader.readLine()
    }

    channels.size

    var result: List<M3UChannelInfo> = channels
    if (resolveMetadata) {
        result = coroutineScope(ChannelMetadataResolver(urlChecker, channels))
    }

    return Pair(result, null)
}
