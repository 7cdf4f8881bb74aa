package com.vt.hibrowser.activity.iptv

/**
 * What IPTVChannelViewerActivity shows (intent extra "view_mode", by name): the channels of the
 * stored playlists, or the favourite channels only.
 */
enum class ViewMode {
    PLAYLIST,
    FAVORITES
}
