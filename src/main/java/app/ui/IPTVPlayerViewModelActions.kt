package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

/** Buffering indicator of the player screen. */
fun IPTVPlayerViewModel.setLoading(loading: Boolean) {
    _state.value = _state.value.copy(isLoading = loading)
}

/** Shows or hides the channel list over the video. */
fun IPTVPlayerViewModel.setShowChannelList(show: Boolean) {
    _state.value = _state.value.copy(showChannelList = show)
}

suspend fun IPTVPlayerViewModel.getChannelById(id: Long): IPTVChannel? = repository.getChannelById(id)

/** Remembers the channel (and its playlist) as the last played one. */
fun IPTVPlayerViewModel.saveLastPlayedChannel(channel: IPTVChannel) {
    repository.saveLastPlayedChannel(channel)
}
