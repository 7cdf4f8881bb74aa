package app.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager

/**
 * The view model of the home screen's IPTV page (IPTVViewModelFactory builds it): the import
 * view model, which also mirrors the stored playlists, channels and favourites.
 */
typealias ChannelRepository = PlaylistImportViewModel

/**
 * The "iptv" route of the home drawer: [IPTVScreen] (the import form while nothing is stored,
 * else the playlists, favourites, last played channel and channel search). The route's focus
 * requester sits on a box around it; once the box has focus, focus enters the page (its first
 * field or button), so DPAD right from the drawer lands in the page.
 */
@Composable
fun IptvComposable(
    focusRequesters: Map<String, FocusRequester>,
    iptvState: ChannelRepository,
    iptvMode: MutableState<Boolean>,
    iptvFocusRequesters: List<FocusRequester>,
) {
    val listRequester = focusRequesters["iptv"] ?: remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val entering = remember { mutableStateOf(false) }
    LaunchedEffect(entering.value) {
        if (entering.value) {
            focusManager.moveFocus(FocusDirection.Enter)
            entering.value = false
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(listRequester)
            .onFocusChanged { if (it.isFocused) entering.value = true }
            .focusable()
    ) {
        IPTVScreen(viewModel = iptvState)
    }
}
