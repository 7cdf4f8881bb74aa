package app.ui

import android.content.Context
import java.io.InputStream

/**
 * Parses M3U playlists (#EXTINF attributes, name after the comma, URL line) into channel infos.
 * With resolveMetadata set, only channels whose stream answers a HEAD request are kept.
 */
class M3UParser(context: Context) {
    private val urlChecker = UrlChecker(context)

    suspend fun parse(stream: InputStream, resolveMetadata: Boolean): Pair<List<M3UChannelInfo>, Nothing?> =
        M3uParserLambda(stream, urlChecker, resolveMetadata)
}
