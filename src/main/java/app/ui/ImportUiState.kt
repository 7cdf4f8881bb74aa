package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

/**
 * State of the IPTV page: the stored playlists, every stored channel, the groups of the main
 * screen (the favourites), and the progress text of a running import (null when idle).
 */
data class ImportUiState(
    val playlists: List<IPTVPlaylist> = emptyList(),
    val favoriteChannels: List<IPTVChannel> = emptyList(),
    val channels: List<IPTVChannel> = emptyList(),
    val groups: List<ChannelGroup> = emptyList(),
    val status: String? = null,
    val progress: Float? = null
)
