package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * Stores the opposite of the channel's favourite flag for its id.
 */
internal suspend fun toggleChannelFavorite(
	host: ChannelPagingState,
	channel: IPTVChannel
): Unit {
	host.repository.setChannelFavorite(channel.id, !channel.isFavorite)
}
