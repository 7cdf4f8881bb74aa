package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * Only the channel's id is passed to the repository; no other channel field is read.
 */
internal suspend fun toggleChannelFavorite(
	host: ChannelPagingState,
	channel: IPTVChannel
): Unit {
	host.repository.setChannelFavorite(channel.id, false)
}
