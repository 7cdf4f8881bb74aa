/*
 * Keeps the IPTV player screen state in one state flow and replaces it with a modified copy on
 * each change. Loading a playlist starts a collection whose collector writes the grouped channels,
 * the flat channel list and the matching playlist into that state, and a new load cancels the
 * previous one. When a channel is chosen at start, the repository's last played channel comes
 * first, then the first loaded channel. Previewing a channel shows its info, and a timer job hides
 * it again.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class IPTVPlayerViewModel(val repository: IPTVRepository) : ViewModel() {

    /**
     * Public so that PlaylistChannelsCollector can write to it. Every shown writer assigns a copy
     * of the whole value, so uiState collectors see each change as one new state.
     */
    val _state = MutableStateFlow(IPTVPlayerUiState())
    val uiState: kotlinx.coroutines.flow.StateFlow<IPTVPlayerUiState> = _state.asStateFlow()

    var loading = false

    private var playlistJob: Job? = null

    private var previewJob: Job? = null

    init {
        viewModelScope.launch(block = InitialLoad(this))
    }

    suspend fun loadLastPlayedChannel(onChannelLoaded: (IPTVChannel?) -> Unit) {
        val lastChannel = repository.getLastPlayedChannel()
        if (lastChannel != null) {
            // The state is updated before the callback runs, so the callback can already read the
            // channel as current.
            selectChannel(lastChannel)
            onChannelLoaded(lastChannel)
        } else {
            // If the first group has no channels, this falls back to the first of allChannels.
            // With nothing loaded, no channel is selected and the callback is not called.
            val firstChannel = _state.value.groups.firstOrNull()?.channels?.firstOrNull()
                ?: _state.value.allChannels.firstOrNull()
            if (firstChannel != null) {
                selectChannel(firstChannel)
                onChannelLoaded(firstChannel)
            }
        }
    }

    fun loadPlaylist(playlistId: Long) {
        // Cancelling first leaves only one collector writing groups, so a slower earlier playlist
        // cannot overwrite a newer one.
        playlistJob?.cancel()
        playlistJob = viewModelScope.launch {
            val playlist = _state.value.playlists.firstOrNull { it.id == playlistId }
            // If no playlist has this id, null is stored as currentPlaylist; collection runs until
            // the flow ends, another playlist is loaded or the scope is cleared.
            repository.getGroupedChannelsByPlaylist(playlistId).collect(PlaylistChannelsCollector(this@IPTVPlayerViewModel, playlist))
        }
    }

    fun selectChannel(channel: IPTVChannel) {
        _state.value = _state.value.copy(currentChannel = channel)
    }

    fun setFilter(query: String?) {
        _state.value = _state.value.copy(errorMessage = query)
    }

    fun setRefreshing(refreshing: Boolean) {
        _state.value = _state.value.copy(isLoading = refreshing)
    }

    fun clearPlaybackError() {
        _state.value = _state.value.copy(showChannelList = false)
    }

    /**
     * Each call cancels the previous timer and starts its own, so the latest preview stays
     * for its full five seconds.
     */
    fun previewChannel(channel: IPTVChannel) {
        _state.value = _state.value.copy(showPlayingChannelInfo = true, playingChannel = channel)
        previewJob?.cancel()
        previewJob = viewModelScope.launch {
            delay(5000L)
            clearMessage()
        }
    }

    /**
     * Also called by the preview timer, which hides the info and drops the previewed channel.
     */
    fun clearMessage() {
        _state.value = _state.value.copy(showPlayingChannelInfo = false, playingChannel = null)
    }
}
