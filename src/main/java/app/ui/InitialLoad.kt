package app.ui

import kotlinx.coroutines.CoroutineScope

/**
 * First load of the player's view model: keeps the stored playlists in the state, and when no
 * playlist has been loaded once they arrive, loads the one last played from (so channel up/down
 * has a list). Runs until viewModelScope is cancelled.
 */
class InitialLoad(private val viewModel: IPTVPlayerViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var first = true
        viewModel.repository.getAllPlaylists().collect { playlists ->
            viewModel._state.value = viewModel._state.value.copy(playlists = playlists)
            if (first) {
                first = false
                val lastPlaylistId = viewModel.repository.getLastPlayedPlaylistId()
                if (viewModel._state.value.currentPlaylist == null && viewModel._state.value.groups.isEmpty() &&
                    lastPlaylistId != -1L
                ) {
                    viewModel.loadPlaylist(lastPlaylistId)
                }
            }
        }
    }
}
