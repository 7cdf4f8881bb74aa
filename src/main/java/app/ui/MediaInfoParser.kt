/*
 * Fetches an HLS playlist over HTTP and tells a master playlist from a media playlist. For a
 * master, it lists each variant and reads the first variant's media playlist for the duration and
 * liveness. MP4 metadata comes from Mp4Probe instead. Fetch errors propagate as exceptions, while
 * an unreadable MP4 yields a result with error set.
 */
package app.ui

import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads what a detected media URL offers: HLS playlists (variants, duration, live or not) and MP4
 * files (duration and size, through Mp4Probe).
 */
object MediaInfoParser {

    /**
     * MP4 comes only from parseMp4, and UNKNOWN only from a failed probe there.
     */
    enum class MediaType { UNKNOWN, MP4, M3U8_MASTER, M3U8_MEDIA }

    /** One rendition of a stream. */
    data class MediaItem2(
        val width: Int? = null,
        val height: Int = 0,
        val bandwidth: Long? = null,
        /** For a variant of a master playlist, the URL of its media playlist. */
        val mediaPlaylistUrl: String? = null
    ) {
        /**
         * A height of 0 means no resolution was read.
         */
        fun label(): String = if (height > 0) "${height}p" else "Unknown"
    }

    data class MediaInfo(
        val url: String,
        val mediaType: MediaType,
        val durationSeconds: Int? = null,
        val isLive: Boolean = false,
        val pid: String? = null,
        val items: List<MediaItem2> = emptyList(),
        val error: String? = null
    )

    /** Reads an HLS playlist; for a master playlist, the first variant gives duration and liveness. */
    fun parseM3u8(url: String, referer: String, cookies: Int): MediaInfo {
        val text = fetchText(url, referer)
        val lines = text.lines().map { it.trim() }
        /**
         * A playlist without any #EXT-X-STREAM-INF line is treated as a media playlist.
         */
        if (lines.none { it.startsWith("#EXT-X-STREAM-INF") }) {
            val (duration, live) = mediaPlaylistDuration(lines)
            return MediaInfo(url, MediaType.M3U8_MEDIA, durationSeconds = duration, isLive = live)
        }
        val items = ArrayList<MediaItem2>()
        for (i in lines.indices) {
            val line = lines[i]
            if (!line.startsWith("#EXT-X-STREAM-INF")) continue
            // The variant's URI is the first non-empty, non-comment line after its tag; a tag with
            // no such line is skipped.
            val uri = lines.drop(i + 1).firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: continue
            // "1280x720" gives width 1280 and height 720; a missing or malformed part gives a null
            // width or a height of 0.
            val resolution = attribute(line, "RESOLUTION")?.split('x')
            items.add(
                MediaItem2(
                    width = resolution?.getOrNull(0)?.toIntOrNull(),
                    height = resolution?.getOrNull(1)?.toIntOrNull() ?: 0,
                    bandwidth = attribute(line, "BANDWIDTH")?.toLongOrNull(),
                    mediaPlaylistUrl = URL(URL(url), uri).toString()
                )
            )
        }
        val first = items.firstOrNull()?.mediaPlaylistUrl
        val (duration, live) = if (first != null) {
            // A second request, made only for the first variant.
            mediaPlaylistDuration(fetchText(first, referer).lines().map { it.trim() })
        } else {
            null to false
        }
        return MediaInfo(url, MediaType.M3U8_MASTER, durationSeconds = duration, isLive = live, items = items)
    }

    fun parseMp4(url: String, referer: String, cookies: Int): MediaInfo {
        // An empty referer is passed as null.
        val meta = Mp4Probe.probeUrl(url, referer.ifEmpty { null })
            ?: return MediaInfo(url, MediaType.UNKNOWN, error = "Cannot read MP4 metadata")
        val items = if (meta.height != null) listOf(MediaItem2(meta.width, meta.height)) else emptyList()
        return MediaInfo(url, MediaType.MP4, durationSeconds = meta.durationSeconds, items = items)
    }

    /** Sum of the segment durations, and whether the playlist is still growing (no end tag). */
    private fun mediaPlaylistDuration(lines: List<String>): Pair<Int?, Boolean> {
        var total = 0.0
        var segments = 0
        for (line in lines) {
            if (line.startsWith("#EXTINF:")) {
                // "#EXTINF:9.009,title" adds 9.009; an unparsable duration adds 0 but still counts
                // as a segment.
                total += line.removePrefix("#EXTINF:").substringBefore(',').toDoubleOrNull() ?: 0.0
                segments++
            }
        }
        // Live unless an end-list tag or a VOD playlist type is present.
        val live = lines.none { it.startsWith("#EXT-X-ENDLIST") } &&
                lines.none { it == "#EXT-X-PLAYLIST-TYPE:VOD" }
        // The total is truncated, e.g. 59.9 gives 59; with no segments the duration is null.
        return (if (segments > 0) total.toInt() else null) to live
    }

    private fun attribute(line: String, name: String): String? =
        Regex("(?<![A-Z0-9-])$name=(\"[^\"]*\"|[^,]*)").find(line)?.groupValues?.get(1)?.trim('"')

    private fun fetchText(url: String, referer: String): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0")
            if (referer.isNotEmpty()) conn.setRequestProperty("Referer", referer)
            // Any status other than 200 throws IOException; disconnect still runs in finally.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw java.io.IOException("HTTP ${conn.responseCode}")
            }
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
