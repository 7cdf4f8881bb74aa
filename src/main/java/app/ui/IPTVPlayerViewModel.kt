package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class IPTVPlayerViewModel(val repository: IPTVRepository) : ViewModel() {

    /**
     * Every update replaces the whole state with a modified copy; the last write wins.
     */
    val _state = MutableStateFlow(IPTVPlayerUiState())
    val uiState: kotlinx.coroutines.flow.StateFlow<IPTVPlayerUiState> = _state.asStateFlow()

    var loading = false

    init {
        viewModelScope.launch(block = InitialLoad(this))
    }

    /**
     * Falls back to the first channel of the first group, then to the flat list; if both are empty
     * the callback is never called.
     */
    suspend fun loadLastPlayedChannel(onChannelLoaded: (IPTVChannel?) -> Unit) {
        val lastChannel = repository.getLastPlayedChannel()
        if (lastChannel != null) {
            selectChannel(lastChannel)
            onChannelLoaded(lastChannel)
        } else {
            val firstChannel = _state.value.groups.firstOrNull()?.channels?.firstOrNull()
                ?: _state.value.allChannels.firstOrNull()
            if (firstChannel != null) {
                selectChannel(firstChannel)
                onChannelLoaded(firstChannel)
            }
        }
    }

    fun loadPlaylist(playlistId: Long) {
        viewModelScope.launch {
            val playlist = _state.value.playlists.firstOrNull { it.id == playlistId }
            // If no playlist has this id, null is stored as currentPlaylist; collection runs until
            // the flow ends or the scope is cleared.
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
     * Each call starts its own uncancelled timer, so an earlier timer can clear a later preview
     * before its five seconds pass.
     */
    fun previewChannel(channel: IPTVChannel) {
        _state.value = _state.value.copy(showPlayingChannelInfo = true, playingChannel = channel)
        viewModelScope.launch {
            delay(5000L)
            clearMessage()
        }
    }

    fun clearMessage() {
        _state.value = _state.value.copy(showPlayingChannelInfo = false, playingChannel = null)
    }
}
