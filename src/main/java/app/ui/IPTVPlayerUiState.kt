package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

/**
 * Immutable snapshot of the IPTV player screen: loaded playlists, groups and channels, the current
 * and playing channel, and flags for list visibility, loading and channel info, plus an optional
 * error message. New states are made with copy.
 */
data class IPTVPlayerUiState(
    val currentChannel: IPTVChannel? = null,
    val playlists: List<IPTVPlaylist> = emptyList(),
    val groups: List<ChannelGroup> = emptyList(),
    val currentPlaylist: IPTVPlaylist? = null,
    val allChannels: List<IPTVChannel> = emptyList(),

    val showChannelList: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val showPlayingChannelInfo: Boolean = false,
    val playingChannel: IPTVChannel? = null
)
