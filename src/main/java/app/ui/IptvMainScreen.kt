/*
 * Composes the IPTV page as one lazy column built from the import view model's state (playlists,
 * channels, favourites) and the repository's last-played channel. Remembered local state drives
 * three dialogs composed after the column: add playlist, delete all and delete one. Each dialog
 * shows while its flag or target is set. The search filters the stored channels by name and shows
 * them a page at a time, using PagerConfig's page size; each edit resets the page to 0, and each
 * composition clamps it. Every focusable element takes its canFocus from enabled and focusEnabled
 * together, and the first button takes the focus when hasFocus asks for it.
 */
package app.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vt.hibrowser.R
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVChannelViewerActivity
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.activity.iptv.ViewMode
import kotlinx.coroutines.launch

/**
 * The IPTV page once something is imported: add a playlist / delete all playlists, the channel
 * played last, the favourite channels (a "more" card opens them in the viewer), the stored
 * playlists (open one in the viewer, delete one) and a search over every stored channel, shown
 * a page at a time.
 *
 * [hasFocus] asks this screen to take focus (on its first button); [onFocusConsumed] is called
 * once it did. With [focusEnabled] or [enabled] false nothing here can be focused.
 */
@Composable
fun iptvMainScreen(
    requester: FocusRequester,
    enabled: Boolean,
    onBack: (() -> Unit)?,
    focusEnabled: Boolean,
    hasFocus: Boolean,
    onFocusConsumed: () -> Unit,
    onChannelClick: (IPTVChannel) -> Unit
) {
    val context = LocalContext.current
    // remember keeps the same repository object across recompositions; the view model factory and
    // the delete-one action both use it.
    val repository = remember { IPTVRepository.getInstance() }
    // viewModel() only uses the factory when no view model of this type exists yet for the current
    // owner; on later compositions the new factory is ignored.
    val viewModel: PlaylistImportViewModel = viewModel(factory = IPTVViewModelFactory(repository, context))
    // Every emission of the flow recomposes this screen; all lists below are read from this
    // snapshot.
    val state by viewModel.uiStateFlow.collectAsState()
    val scope = rememberCoroutineScope()
    // Passed to every focusable element, so one false input makes the whole page unfocusable.
    val canFocus = enabled && focusEnabled
    // Attached to the Add playlist button and requested by the focus effect below.
    val firstRequester = remember { FocusRequester() }
    // Handed to the favourites "more" card; nothing on this screen requests it.
    val moreRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Remembered, so the default page size of 50 is fixed for the screen's lifetime.
    val pager = remember { PagerConfig() }

    // Stays null until the effect below loads it; while null, the last-played row is left out of
    // the list.
    var lastPlayed by remember { mutableStateOf<IPTVChannel?>(null) }
    var showAddDialog by remember { mutableStateOf(false) }
    var confirmDeleteAll by remember { mutableStateOf(false) }
    // Serves as both the flag and the target: a non-null playlist shows the confirm dialog for
    // that playlist.
    var playlistToDelete by remember { mutableStateOf<IPTVPlaylist?>(null) }
    var query by remember { mutableStateOf("") }
    // Can point past the last page after the results shrink; it is clamped into currentPage rather
    // than rewritten.
    var page by remember { mutableIntStateOf(0) }

    // Also read again when the home screen's refresh value changes (HomeActivity bumps it on
    // resume): this page stays composed while a channel plays in another activity.
    LaunchedEffect(state.channels, LocalHostProvider.current) {
        // Runs in the effect's coroutine, so it is called once per key change, not on every
        // recomposition.
        lastPlayed = repository.getLastPlayedChannel()
    }
    // Keyed on both values, so a request made while focus is disabled is carried out once canFocus
    // turns true.
    LaunchedEffect(hasFocus, canFocus) {
        if (hasFocus && canFocus) {
            try {
                firstRequester.requestFocus()
            } catch (e: IllegalStateException) {
                // Not laid out yet; the next request will do.
            }
            // Reached whether requestFocus succeeded or threw.
            onFocusConsumed()
        }
    }

    // Recomputed only when the channels or the query change. A blank query keeps every channel;
    // otherwise the trimmed query is matched case-insensitively, so " news " matches "BBC News".
    val results = remember(state.channels, query) {
        if (query.isBlank()) state.channels
        else state.channels.filter { it.name.contains(query.trim(), ignoreCase = true) }
    }
    // Ceiling division: 120 results with a page size of 50 give (120 + 49) / 50 = 3 pages, and 0
    // results give 0 pages.
    val pageCount = (results.size + pager.pageSize - 1) / pager.pageSize
    // With 0 pages the upper bound is max(-1, 0) = 0, so the index stays 0. If page is 4 but there
    // are now 2 pages, page index 1 is shown.
    val currentPage = page.coerceIn(0, (pageCount - 1).coerceAtLeast(0))
    // For page index 2 of 120 results: drop 100, take 50, which leaves the last 20 channels.
    val pageChannels = results.drop(currentPage * pager.pageSize).take(pager.pageSize)
    val favorites = state.favoriteChannels

    // Item order: header buttons, last played, favourites, playlists, search field, current page
    // of channels, then the pager row.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 30.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("IPTV", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(10.dp))
                // Carries firstRequester, so this button is where the screen's initial focus
                // lands.
                IptvButton(
                    text = stringResource(R.string.iptv_add_playlist),
                    canFocus = canFocus,
                    modifier = Modifier.focusRequester(firstRequester),
                    onClick = { showAddDialog = true }
                )
                // The delete-all button exists only while there is at least one playlist.
                if (state.playlists.isNotEmpty()) {
                    IptvButton(
                        text = stringResource(R.string.iptv_delete_all_playlists_title),
                        canFocus = canFocus,
                        onClick = { confirmDeleteAll = true }
                    )
                }
            }
        }

        // Inside the LazyListScope builder, so the item is added only when a channel was loaded.
        lastPlayed?.let { channel ->
            item {
                IptvButton(
                    text = "📺 Last played: ${channel.name}",
                    canFocus = canFocus,
                    onClick = { onChannelClick(channel) }
                )
            }
        }

        item { SectionTitle(stringResource(R.string.iptv_favorite_channels)) }
        item {
            // Shows a hint instead of an empty row when there are no favourites.
            if (favorites.isEmpty()) {
                Text(
                    stringResource(R.string.iptv_no_favorite_channels_hint),
                    color = AppColors.secondaryText,
                    fontSize = 13.sp
                )
            } else {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // At most the first six favourites get cards. Keys must be unique within the
                    // row; keying by id keeps each card's remembered focus state with its channel.
                    items(favorites.take(6), key = { it.id }) { channel ->
                        val focused = remember { mutableStateOf(false) }
                        // focusProperties comes first so the page-wide canFocus governs this card;
                        // focused feeds the scale used below.
                        Box(Modifier.focusProperties { this.canFocus = canFocus }.onFocusChanged { focused.value = it.isFocused }
                            .clickable { onChannelClick(channel) }) {
                            // Drawn at scale 1.1 while focused and 1 otherwise.
                            FavoriteChannelCardContent2(if (focused.value) 1.1f else 1f, channel, focused, 0)()
                        }
                    }
                    item {
                        // The group holds every favourite, not only the six cards shown.
                        val group = ChannelGroup("⭐ Favorites", favorites)
                        // The card's focus follows the page's, as the channel cards' does.
                        Box(Modifier.focusProperties { this.canFocus = canFocus }) {
                            // Invoked with this item's scope as receiver.
                            FavoriteChannelsContent(group, stringResource(R.string.iptv_more), {}, moreRequester, 0, context)(this@item)
                        }
                    }
                }
            }
        }

        item { SectionTitle(stringResource(R.string.iptv_playlist)) }
        // Placeholder text; with an empty list, the items call below adds nothing.
        if (state.playlists.isEmpty()) {
            item {
                Text(stringResource(R.string.iptv_no_playlists_message), color = AppColors.secondaryText, fontSize = 13.sp)
            }
        }
        // Keys must be unique across the whole column. The "playlist-" and "channel-" prefixes
        // keep a playlist and a channel with the same id apart.
        items(state.playlists, key = { "playlist-" + it.id }) { playlist ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight with fill = false lets a long name shrink and ellipsize, so the delete
                // button stays on the row. A click opens the viewer activity with the view mode,
                // playlist id and name as extras.
                IptvButton(
                    text = "${playlist.name}  (${playlist.channelCount} ${stringResource(R.string.iptv_channels)})",
                    canFocus = canFocus,
                    modifier = Modifier.weight(1f, fill = false),
                    onClick = {
                        val intent = Intent(context, IPTVChannelViewerActivity::class.java)
                        intent.putExtra("view_mode", ViewMode.PLAYLIST.name)
                        intent.putExtra("playlist_id", playlist.id)
                        intent.putExtra("playlist_name", playlist.name)
                        context.startActivity(intent)
                    }
                )
                // Only selects the target; nothing is deleted until the dialog is confirmed.
                IptvButton(
                    text = stringResource(R.string.delete),
                    canFocus = canFocus,
                    onClick = { playlistToDelete = playlist }
                )
            }
        }

        // The count covers every matching channel, not just the current page.
        item { SectionTitle(stringResource(R.string.iptv_channels) + " (${results.size})") }
        item {
            var focused by remember { mutableStateOf(false) }
            // Every edit resets page to 0, so a new search starts on its first page.
            BasicTextField(
                value = query,
                onValueChange = {
                    query = it
                    page = 0
                },
                singleLine = true,
                textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                cursorBrush = SolidColor(Color.White),
                modifier = Modifier
                    .width(420.dp)
                    .focusProperties { this.canFocus = canFocus }
                    .onFocusChanged { focused = it.isFocused }
                    // A text field keeps DPAD up/down; they leave it for the neighbouring rows.
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) false
                        else when (event.key) {
                            // moveFocus returns true when focus moved, which consumes the key;
                            // when no target exists it returns false and the field gets the key.
                            Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                            Key.DirectionUp -> focusManager.moveFocus(FocusDirection.Up)
                            else -> false
                        }
                    }
                    .background(Color(0xFF2A2A2A), RoundedCornerShape(8.dp))
                    .border(if (focused) 2.dp else 0.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                decorationBox = { inner ->
                    Box {
                        // The placeholder shows only for an empty query; a query of spaces hides
                        // it even though it matches every channel.
                        if (query.isEmpty()) Text("🔍 " + stringResource(R.string.search), color = Color.Gray, fontSize = 14.sp)
                        inner()
                    }
                }
            )
        }
        // Only the current page's channels. The group title follows a dot when present, e.g. "News
        // 1  ·  News".
        items(pageChannels, key = { "channel-" + it.id }) { channel ->
            IptvButton(
                text = channel.name + (channel.groupTitle?.let { "  ·  $it" } ?: ""),
                canFocus = canFocus,
                onClick = { onChannelClick(channel) }
            )
        }
        // The pager row appears only when there is more than one page.
        if (pageCount > 1) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Both buttons step from the clamped currentPage, not the stored page. The
                    // bounds checks make ◀ on the first page and ▶ on the last do nothing.
                    IptvButton("◀", canFocus, onClick = { if (currentPage > 0) page = currentPage - 1 })
                    // Shown 1-based, e.g. page index 1 of 3 reads "2 / 3".
                    Text("${currentPage + 1} / $pageCount", color = Color.White, fontSize = 13.sp)
                    IptvButton("▶", canFocus, onClick = { if (currentPage < pageCount - 1) page = currentPage + 1 })
                }
            }
        }
    }

    // usePlatformDefaultWidth = false lets the import form fill the screen. Dismissing, backing
    // out of the form and a successful import all close it.
    if (showAddDialog) {
        Dialog(
            onDismissRequest = { showAddDialog = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f))) {
                IPTVImportForm(
                    onBackToLeftPanel = { showAddDialog = false },
                    initialFocusEnabled = true,
                    onImportSuccess = { showAddDialog = false }
                )
            }
        }
    }

    // The flag is cleared before launching, so the dialog closes at once. The deletion runs in
    // this composition's scope and is cancelled if the screen leaves composition.
    if (confirmDeleteAll) {
        DeleteAllConfirmDialogs.deleteAllConfirmDialog(
            onDismiss = { confirmDeleteAll = false },
            onConfirm = {
                confirmDeleteAll = false
                scope.launch { deleteAllPlaylistsJob(viewModel) }
            }
        )
    }

    // The playlist is captured before the target is cleared, so the launched deletion still has
    // its id.
    playlistToDelete?.let { playlist ->
        ConfirmDialog(
            title = stringResource(R.string.iptv_delete_playlist_title),
            message = stringResource(R.string.iptv_delete_playlist_message) + "\n" + playlist.name,
            onConfirm = {
                playlistToDelete = null
                scope.launch { repository.deletePlaylist(playlist.id) }
            },
            onDismiss = { playlistToDelete = null }
        )
    }
}

/**
 * Top padding separates each title from the section above.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 6.dp))
}

/**
 * A Text made focusable through clickable. Focus inverts its colours (white background, black
 * text). The caller's modifier is applied first so its focus requester or weight take effect;
 * padding sits inside the background.
 */
@Composable
private fun IptvButton(text: String, canFocus: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Text(
        text = text,
        color = if (focused) Color.Black else Color.White,
        fontSize = 14.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = modifier
            .focusProperties { this.canFocus = canFocus }
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) Color.White else Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    )
}

/**
 * The confirm button is labelled Delete. Cancel, tapping outside and back all call onDismiss.
 */
@Composable
private fun ConfirmDialog(title: String, message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.delete)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}
