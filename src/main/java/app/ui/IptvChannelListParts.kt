package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

/**
 * The category chosen in [IptvChannelListContent]'s category row, kept in [page] (the screen
 * state's currentPage): [categoryRow] sets it when a category is clicked, and [channelList] goes
 * back to its top when it changes.
 */
class CategorySelection(private val page: MutableState<Int>) {
    var index: Int
        get() = page.value
        set(value) {
            page.value = value
        }
}

/**
 * The player's channel list panel ([IptvScreenContent]): [IptvChannelListContent] over the
 * playlists, the [channelGroups] (the chosen one is [uiState]'s currentPage) and [groupedChannels],
 * the chosen group's channels, scrolled to [selectedChannelIndex]. It can be focused through
 * [interactionSource], and keys that its rows leave go to [onKeyEvent].
 */
@Composable
fun dialogContent(
    uiState: IptvScreenState,
    loadedPlaylists: List<IPTVPlaylist>,
    channelGroups: List<ChannelGroup>,
    selectedPlaylist: IPTVPlaylist?,
    groupedChannels: List<IPTVChannel>,
    selectedChannelIndex: Int,
    playlistListState: LazyListState,
    groupListState: LazyListState,
    interactionSource: FocusRequester,
    onKeyEvent: (KeyEvent) -> Boolean,
    onPlaylistSelected: (IPTVPlaylist) -> Unit,
    onChannelSelected: (IPTVChannel) -> Unit
) {
    LaunchedEffect(selectedChannelIndex, groupedChannels.size) {
        if (selectedChannelIndex in groupedChannels.indices) playlistListState.scrollToItem(selectedChannelIndex)
    }
    Box(modifier = Modifier.focusRequester(interactionSource).onKeyEvent(onKeyEvent)) {
        IptvChannelListContent(
            playlists = loadedPlaylists,
            selectedPlaylist = selectedPlaylist,
            onPlaylistSelected = onPlaylistSelected,
            categories = channelGroups,
            selectedCategory = if (channelGroups.isEmpty()) null else remember(uiState) { CategorySelection(uiState.currentPage) },
            categoryListState = groupListState,
            channels = groupedChannels,
            channelListState = playlistListState,
            onChannelSelected = onChannelSelected
        ).Content()
    }
}

/** Title of the channel list panel. */
@Composable
fun dialogHeader() {
    Text(text = stringResource(R.string.iptv_channels), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

/** The playlists as a row of chips; the selected one is tinted, a click selects another. */
@Composable
fun playlistSelector(playlists: List<IPTVPlaylist>, selectedPlaylist: IPTVPlaylist?, onPlaylistSelected: (IPTVPlaylist) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        itemsIndexed(playlists) { _, playlist ->
            Chip(playlist.name, playlist.id == selectedPlaylist?.id, PlaylistSelectAction(onPlaylistSelected, playlist))
        }
    }
}

/** The categories, each with its channel count; a click makes one the [selectedCategory]. */
@Composable
fun categoryRow(selectedCategory: CategorySelection?, categories: List<ChannelGroup>, listState: LazyListState) {
    LazyRow(state = listState, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        itemsIndexed(categories) { index, group ->
            var focused by remember { mutableStateOf(false) }
            val selected = index == selectedCategory?.index
            Box(
                modifier = Modifier
                    .onFocusChanged { focused = it.isFocused }
                    .background(
                        when {
                            focused -> Color.White.copy(alpha = 0.3f)
                            selected -> AppColors.accent.copy(alpha = 0.5f)
                            else -> Color.White.copy(alpha = 0.1f)
                        },
                        RoundedCornerShape(16.dp)
                    )
                    .clickable { selectedCategory?.index = index }
            ) {
                GroupCategoryItemContent(group, selected, focused)
            }
        }
    }
}

/**
 * The channels, numbered from one; the first row takes the focus when the list is shown, so the
 * keys move through it, and a click plays the channel.
 */
@Composable
fun channelList(
    channels: List<IPTVChannel>,
    selectedCategory: CategorySelection?,
    channelListState: LazyListState,
    onChannelSelected: (IPTVChannel) -> Unit
) {
    val firstRequester = remember { FocusRequester() }
    val shownCategory = remember { mutableStateOf(selectedCategory?.index) }
    LaunchedEffect(selectedCategory?.index) {
        if (shownCategory.value != selectedCategory?.index) {
            shownCategory.value = selectedCategory?.index
            if (channels.isNotEmpty()) channelListState.scrollToItem(0)
        }
    }
    var firstFocused by remember { mutableStateOf(false) }
    if (channels.isEmpty()) {
        Text(text = stringResource(R.string.iptv_no_channels_found), color = AppColors.secondaryText, fontSize = 14.sp)
        return
    }
    LazyColumn(state = channelListState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        itemsIndexed(channels) { index, channel ->
            var focused by remember { mutableStateOf(false) }
            if (index == 0 && !firstFocused) {
                // Once the first row is composed, it takes the focus, once while the list shows.
                LaunchedEffect(Unit) {
                    try {
                        firstRequester.requestFocus()
                        firstFocused = true
                    } catch (e: IllegalStateException) {
                        // Not placed yet.
                    }
                }
            }
            channelItem(
                channel = channel,
                number = index + 1,
                onClick = { onChannelSelected(channel) },
                isSelected = false,
                isCurrentPlaying = false,
                hasFocus = focused,
                onFocusChanged = { focused = it },
                modifier = if (index == 0) Modifier.focusRequester(firstRequester) else Modifier
            )
        }
    }
}

/**
 * A channel row: its [number] and name, white while it [hasFocus], framed while it
 * [isCurrentPlaying] and bold while [isSelected]. It takes the focus itself and reports it.
 */
@Composable
fun channelItem(
    channel: IPTVChannel,
    number: Int,
    onClick: () -> Unit,
    isSelected: Boolean,
    isCurrentPlaying: Boolean,
    hasFocus: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Text(
        text = "$number  ${channel.name}",
        color = if (hasFocus) Color.Black else Color.White,
        fontSize = 15.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .background(if (hasFocus) Color.White else Color.Transparent, RoundedCornerShape(6.dp))
            .border(1.dp, if (isCurrentPlaying) AppColors.accent else Color.Transparent, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp)
    )
}

@Composable
private fun Chip(text: String, selected: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Text(
        text = text,
        color = if (focused) Color.Black else Color.White,
        fontSize = 13.sp,
        maxLines = 1,
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .background(
                when {
                    focused -> Color.White
                    selected -> AppColors.accent.copy(alpha = 0.5f)
                    else -> Color.White.copy(alpha = 0.1f)
                },
                RoundedCornerShape(16.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp)
    )
}
