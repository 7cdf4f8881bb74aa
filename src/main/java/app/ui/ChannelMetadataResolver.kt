package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Checks every channel's stream URL at once (HEAD request) and keeps, in list order, the channels
 * that answered.
 */
class ChannelMetadataResolver(
    private val urlChecker: UrlChecker,
    private val channels: List<M3UChannelInfo>
) : suspend (CoroutineScope) -> List<M3UChannelInfo> {
    override suspend fun invoke(scope: CoroutineScope): List<M3UChannelInfo> {
        val reachable = channels.map { channel ->
            scope.async(Dispatchers.IO) { urlChecker.isUrlReachable(channel.url) }
        }.awaitAll()
        return channels.filterIndexed { index, _ -> reachable[index] }
    }
}
