/*
 * Fetches live streams and categories from a server through IptvApiClient and turns each stream's
 * JSON object into an M3UChannelInfo. Each channel gets an HLS URL and a group name looked up by
 * category id. An entry that fails to convert is skipped. An empty result, or any failure, ends in
 * an Exception whose message comes from localized strings.
 */
package app.ui

/**
 * Main function to load channels from Xtream Codes
 */
class XtreamChannelLoader(
    private val url: String,
    private val api: IptvApiClient,
    private val username: String,
    private val password: String
) {
    suspend fun load(): List<M3UChannelInfo> {
        return try {
            val cleanUrl = url.trimEnd('/')

            // Fetch streams and categories
            val streams = api.fetchLiveStreams(cleanUrl, username, password)
            val categories = api.fetchLiveCategories(cleanUrl, username, password)

            // Create category map
            val categoryMap = categories.associate { (id, name) -> id to name }

            // Convert to channels
            val channels = buildList {
                for (i in 0 until streams.length()) {
                    try {
                        val stream = streams.getJSONObject(i)
                        // optString falls back to the defaults shown when a key is missing. Empty
                        // icon and epg values later become null through takeIf.
                        val streamId = stream.optString("stream_id", "")
                        val name = stream.optString("name", "Unknown Channel")
                        val categoryId = stream.optString("category_id", "")
                        val icon = stream.optString("stream_icon", "")
                        val epgId = stream.optString("epg_channel_id", "")

                        // Build HLS URL
                        val channelUrl = "${cleanUrl}/live/${username}/${password}/${streamId}.m3u8"

                        add(
                            M3UChannelInfo(
                                name = name,
                                url = channelUrl,
                                tvgId = epgId.takeIf { it.isNotEmpty() },
                                tvgName = name,
                                tvgLogo = icon.takeIf { it.isNotEmpty() },
                                groupTitle = categoryMap[categoryId] ?: "Other"
                            )
                        )
                    } catch (e: Exception) {
                        // A failure drops only this stream; the loop goes on with the next index.
                        e.message
                    }
                }
            }

            if (channels.isEmpty()) {
                // The outer catch also catches this exception and rewraps it, so callers see the
                // parse-failed text followed by this message after the colon.
                throw Exception(api.context.getString(AppStrings.iptv_error_xtream_no_channels))
            }
            channels

        } catch (e: Exception) {
            e.message
            // The original exception is kept as the cause.
            throw Exception("${api.context.getString(AppStrings.iptv_error_xtream_parse_failed)}: ${e.message}", e)
        }
    }
}
