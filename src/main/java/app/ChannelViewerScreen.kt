/*
 * Draws the channel viewer from the view model's state flows, which are collected as Compose state
 * so that each emission recomposes the screen. Keys reach the view model through the root box, so
 * that box must hold the focus. The search field takes the focus only while the view model flags
 * it, and gives it back to the root on Down, Enter or Center.
 */
package app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import app.ui.AppStrings
import app.ui.ChannelClickHandler
import app.ui.ChannelListContent
import app.ui.FavoritesListContent
import app.ui.GroupClickHandler
import app.ui.IptvViewModel
import app.ui.KeyEventHandlerLambda
import app.ui.SearchQueryChangedRef
import com.vt.hibrowser.activity.iptv.FocusArea
import com.vt.hibrowser.activity.iptv.ViewMode

/**
 * Screen of IPTVChannelViewerActivity. The video plays behind; while the menu is open
 * (isMenuOpen) a side panel shows the search field, in PLAYLIST mode a "favourites" button and
 * the row of playlists, and the channels of the selected playlist (or the favourites). Every key
 * goes to [IptvViewModel.onKeyEvent], which moves the highlighted area/index; the panel only draws
 * that state. In full-screen playback, Up shows the playing channel's name.
 */
@Composable
fun ChannelViewerScreen(
    viewModel: IptvViewModel,
    groupLabel: String,
    action: () -> Unit
) {
    // Each of these recomposes the screen when its flow emits; the player goes to the
    // AndroidView's update block.
    val player by viewModel.playerState.collectAsState()
    val menuOpen by viewModel.isMenuOpenState.collectAsState()
    val infoOpen by viewModel.isSubMenuOpenState.collectAsState()
    val selected by viewModel.selectedChannelState.collectAsState()
    val rootRequester = remember { FocusRequester() }

    // Runs once, when the screen enters composition, so the check uses the selection as it is at
    // that moment; a selection made later does not rerun it.
    LaunchedEffect(Unit) {
        // With nothing playing yet the menu opens, so the screen is never empty.
        if (selected == null) viewModel.showMenu()
        rootRequester.requestFocus()
    }

    // Key events that the focused search field does not consume bubble up to this box's
    // onKeyEvent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(rootRequester)
            .onKeyEvent(KeyEventHandlerLambda(viewModel, action))
            .focusable()
    ) {
        // The factory runs once and hides the built-in controls; update runs again on
        // recomposition, so a new player from the view model is rebound to the same view.
        AndroidView(
            factory = { context -> PlayerView(context).apply { useController = false } },
            update = { view -> view.player = player },
            modifier = Modifier.fillMaxSize()
        )

        // The panel wins over the info overlay: with both flags set, only the panel shows.
        if (menuOpen) {
            ChannelPanel(viewModel, groupLabel, rootRequester, action)
        } else if (infoOpen) {
            // The name overlay needs a selected channel; with none, the info flag shows nothing.
            selected?.let { channel ->
                Text(
                    text = channel.name,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(32.dp)
                        .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 20.dp, vertical = 12.dp)
                )
            }
        }
    }
}

@Composable
private fun ChannelPanel(
    viewModel: IptvViewModel,
    groupLabel: String,
    rootRequester: FocusRequester,
    action: () -> Unit
) {
    val groups by viewModel.playlistsState.collectAsState()
    val channels by viewModel.channels.collectAsState()
    val query by viewModel.searchQueryState.collectAsState()
    val categoryIndex by viewModel.categoryIndexState.collectAsState()
    val channelIndex by viewModel.channelIndexState.collectAsState()
    val area by viewModel.focusAreaState.collectAsState()
    val searchFocusRequest by viewModel.isSearchFocusedState.collectAsState()
    val markedForRemoval by viewModel.favoriteIdsState.collectAsState()
    val names by viewModel.playlistNamesState.collectAsState()
    val selected by viewModel.selectedChannelState.collectAsState()
    // An empty playlist list means favourites mode: the star and the playlist row are hidden, and
    // channels are shown as FAVORITES. For example, with 0 groups, favoritesMode is true.
    val favoritesMode = groups.isEmpty()
    val searchRequester = remember { FocusRequester() }
    val categoryRequester = remember { FocusRequester() }
    val channelListState = rememberLazyListState()
    val groupListState = rememberLazyListState()

    // Reruns each time the flag changes but only takes the focus when it turns true; the flag
    // turning false does not move the focus by itself.
    LaunchedEffect(searchFocusRequest) {
        if (searchFocusRequest) searchRequester.requestFocus()
    }
    // Keeps the highlighted channel in view. An index outside the list, such as 5 with 3 channels,
    // is skipped. Because the list size is also a key, the scroll happens once the list grows to
    // include that index.
    LaunchedEffect(channelIndex, channels.size) {
        if (channelIndex in channels.indices) channelListState.animateScrollToItem(channelIndex)
    }
    LaunchedEffect(categoryIndex, groups.size) {
        if (categoryIndex in groups.indices) groupListState.animateScrollToItem(categoryIndex)
    }

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(420.dp)
            .background(Color.Black.copy(alpha = 0.85f))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(text = groupLabel, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The field is controlled: its text is the view model's query, so a typed character
            // shows only after the view model emits the new value.
            BasicTextField(
                value = query,
                onValueChange = SearchQueryChangedRef(viewModel)::invoke,
                singleLine = true,
                textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                cursorBrush = SolidColor(Color.White),
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(searchRequester)
                    .onFocusChanged { if (it.isFocused) viewModel.setSearchFocus(true) }
                    .onPreviewKeyEvent { event ->
                        // Leaving the field hands the keys back to the panel.
                        if (event.type == KeyEventType.KeyDown &&
                            (event.key == Key.DirectionDown || event.key == Key.Enter || event.key == Key.DirectionCenter)
                        ) {
                            // Focus goes back to the root first, and then the same key-down is
                            // handed to the view model, whose result decides whether the field
                            // consumes it. Other keys, and every key-up, return false so the field
                            // can edit the text.
                            rootRequester.requestFocus()
                            viewModel.onKeyEvent(event, action)
                        } else false
                    }
                    .highlight(area == FocusArea.SEARCH)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                decorationBox = { inner ->
                    Box {
                        // The placeholder shows only while the query is empty; the inner field is
                        // drawn after it, so the cursor sits on top.
                        if (query.isEmpty()) Text("🔍", color = Color.Gray, fontSize = 14.sp)
                        inner()
                    }
                }
            )
            if (!favoritesMode) {
                Text(
                    text = "⭐",
                    fontSize = 16.sp,
                    modifier = Modifier.highlight(area == FocusArea.FAVORITES).padding(horizontal = 12.dp, vertical = 8.dp)
                )
            }
        }

        if (!favoritesMode) {
            // The playlist row appears in playlist mode only, and clicks on it go to the view
            // model through GroupClickHandler.
            FavoritesListContent(groups, categoryIndex, area, groupListState, categoryRequester, GroupClickHandler(viewModel))
        }

        // The empty-list message depends on the mode: no favourite channels, or no channels found.
        if (channels.isEmpty()) {
            Text(
                text = stringResource(if (favoritesMode) AppStrings.iptv_no_favorite_channels else AppStrings.iptv_no_channels_found),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 14.sp
            )
        } else {
            LazyColumn(state = channelListState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // ChannelListContent returns a function that is applied to this LazyColumn's scope
                // through (this).
                ChannelListContent(
                    channels, channelIndex, area, selected, markedForRemoval,
                    if (favoritesMode) ViewMode.FAVORITES else ViewMode.PLAYLIST, names, false,
                    ChannelClickHandler(viewModel), 0, viewModel::toggleFavorite, 0
                )(this)
            }
        }
    }
}

/**
 * The background is always drawn, only fainter when off, and the border shrinks to 0 dp and turns
 * transparent. Callers add padding after this, so the padding falls inside the highlight.
 */
private fun Modifier.highlight(on: Boolean): Modifier =
    this
        .background(if (on) Color.White.copy(alpha = 0.25f) else Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
        .border(if (on) 2.dp else 0.dp, if (on) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
