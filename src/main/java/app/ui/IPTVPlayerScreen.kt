/*
 * Draws the player activity's UI from IPTVPlayerViewModel's uiState, so each new state emission
 * recomposes the screen. Playback stays with the activity's exoPlayer, which a PlayerView shows.
 * The screen only passes choices on: it updates the view model's current channel and asks the
 * activity to play it. Channel numbers, the next channel and the fallback list all come from one
 * de-duplicated channel list.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlayerActivity

/**
 * Screen of IPTVPlayerActivity: the video full screen, a buffering spinner, the name of a channel
 * just switched to (for five seconds), the channel list panel ([IptvScreenContent]: the
 * playlists, the loaded playlist's categories and the chosen category's channels; toggled with
 * center/menu; a click plays the channel) and the playback error dialog (retry with countdown,
 * next channel).
 */
@Composable
fun IPTVPlayerScreen(viewModel: IPTVPlayerViewModel, activity: IPTVPlayerActivity) {
    // The view model replaces the whole state on each update, so every field read below comes from
    // one snapshot.
    val state by viewModel.uiState.collectAsState()
    // The loaded playlist's groups repeat channels (favourites, "All", each group): list each once.
    val channels = remember(state.allChannels) { state.allChannels.distinctBy { it.id } }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // factory builds the view once; update runs on recomposition and reassigns whatever
        // activity.exoPlayer holds at that moment.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    // Hides PlayerView's built-in playback controls, so no on-screen buttons are
                    // drawn over the video.
                    useController = false
                    player = activity.exoPlayer
                }
            },
            update = { view -> view.player = activity.exoPlayer },
            modifier = Modifier.fillMaxSize()
        )

        // Drawn over the video while isLoading is true, which setRefreshing controls.
        if (state.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center).size(48.dp),
                color = Color.White
            )
        }

        val playing = state.playingChannel
        if (state.showPlayingChannelInfo && playing != null) {
            // number is the 1-based position in the de-duplicated list: a channel at index 2 shows
            // "3", and a channel missing from the list gets 0.
            PlayingChannelBanner(
                channel = playing,
                number = channels.indexOfFirst { it.id == playing.id } + 1,
                modifier = Modifier.align(Alignment.BottomStart)
            )
        }

        if (state.showChannelList) {
            // Each playlist's list starts at the first category holding the current channel.
            val screenState = remember(state.currentPlaylist?.id) {
                // Created only while the panel is shown, so hiding and reopening the list
                // recomputes the starting page. Within one playlist, a channel change does not
                // move the page.
                IptvScreenState().apply {
                    // indexOfFirst gives -1 when no group holds the current channel or none is
                    // current; coerceAtLeast turns that into page 0.
                    currentPage.value = state.groups.indexOfFirst { group -> group.channels.any { it.id == state.currentChannel?.id } }.coerceAtLeast(0)
                }
            }
            // If the current page has no group, the full de-duplicated list is shown instead.
            val shown = state.groups.getOrNull(screenState.currentPage.value)?.channels ?: channels
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .width(360.dp)
                    .background(Color.Black.copy(alpha = 0.8f))
            ) {
                // selectedChannelIndex is -1 when the current channel is not in the shown list.
                IptvScreenContent(
                    uiState = screenState,
                    loadedPlaylists = state.playlists,
                    channelGroups = state.groups,
                    selectedPlaylist = state.currentPlaylist,
                    groupedChannels = shown,
                    selectedChannelIndex = shown.indexOfFirst { it.id == state.currentChannel?.id },
                    playlistListState = rememberLazyListState(),
                    groupListState = rememberLazyListState(),
                    interactionSource = remember { FocusRequester() },
                    // The activity takes the keys that the list leaves (center/menu, back, channel up/down).
                    onKeyEvent = { false },
                    onPlaylistSelected = { playlist -> viewModel.loadPlaylist(playlist.id) },
                    onChannelSelected = { channel ->
                        viewModel.selectChannel(channel)
                        activity.playChannel(channel)
                        viewModel.setShowChannelList(false)
                    }
                )
            }
        }

        val error = state.errorMessage
        val failed = state.currentChannel
        // The dialog shows only while both errorMessage and currentChannel are set. Each button
        // calls setFilter(null), which clears errorMessage in the view model and so removes the
        // dialog on the next emission.
        if (error != null && failed != null) {
            PlaybackErrorDialog(
                error = PasswordDialogState(failed, error),
                onRetry = {
                    viewModel.setFilter(null)
                    activity.playChannel(failed)
                },
                onNextChannel = {
                    viewModel.setFilter(null)
                    val index = channels.indexOfFirst { it.id == failed.id }
                    if (index != -1 && channels.size > 1) {
                        // Wraps around: with 5 channels, index 4 moves to 0. With a single
                        // channel, or a failed channel missing from the list, the button only
                        // clears the error.
                        val next = channels[(index + 1) % channels.size]
                        viewModel.selectChannel(next)
                        activity.playChannel(next)
                    }
                },
                onDismiss = { viewModel.setFilter(null) },
                onContinue = { viewModel.setFilter(null) }
            )
        }
    }
}

@Composable
private fun PlayingChannelBanner(channel: IPTVChannel, number: Int, modifier: Modifier) {
    Column(
        modifier = modifier
            .padding(32.dp)
            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(10.dp))
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        // Two spaces separate number and name. A number of 0 means the channel is not in the list,
        // so only the name is shown.
        Text(
            text = if (number > 0) "$number  ${channel.name}" else channel.name,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // The group line appears only for channels that have a groupTitle.
        channel.groupTitle?.let { group ->
            Text(text = group, color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp)
        }
    }
}
