package app.ui

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/**
 * The view model of the home screen's IPTV page (IPTVViewModelFactory builds it): the import
 * view model, which also mirrors the stored playlists, channels and favourites.
 */
typealias ChannelRepository = PlaylistImportViewModel

/**
 * The "iptv" route of the home drawer: [IPTVScreen] (the import form while nothing is stored,
 * else the playlists, favourites, last played channel and channel search). The route's focus
 * requester sits on a focus group around it.
 */
@Composable
fun IptvComposable(
    focusRequesters: Map<String, FocusRequester>,
    iptvState: ChannelRepository,
    iptvMode: MutableState<Boolean>,
    iptvFocusRequesters: List<FocusRequester>,
) {
    val listRequester = focusRequesters["iptv"] ?: remember { FocusRequester() }
    Box(modifier = Modifier.fillMaxSize().focusRequester(listRequester).focusGroup()) {
        IPTVScreen(viewModel = iptvState)
    }
}
