package app.ui

import android.content.Context

/**
 * Fetches the live channels of an Xtream Codes account (player_api.php) as channel infos.
 */
class NetworkFetcher(private val context: Context) {

    suspend fun fetchXtreamPlaylist(baseUrl: String, username: String, password: String): List<M3UChannelInfo> =
        XtreamChannelLoader(baseUrl, IptvApiClient(context), username, password).load()
}
