package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * A named list of channels: a group-title of a playlist, a whole playlist (id = playlist id) or the
 * favourites. Groups built from a playlist's group titles carry id 0.
 */
data class ChannelGroup(
    val id: Long,
    val name: String,
    val channels: List<IPTVChannel>
) {
    constructor(name: String, channels: List<IPTVChannel>) : this(0L, name, channels)
}
