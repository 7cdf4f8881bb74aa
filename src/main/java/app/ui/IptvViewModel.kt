/*
 * Holds the state and key handling for an IPTV channel browser running in either PLAYLIST or
 * FAVORITES mode, and drives a single ExoPlayer for playback. loadData collects the repository's
 * channel stream and rebuilds either the playlist groups or the favorites list on each emission.
 * The channels flow derives the visible list from those sources, the selected category index and
 * the search query. onKeyEvent reads these states and moves focus between the search, favorites,
 * categories and channels areas. Enter on a channel calls playChannel, and onCleared releases the
 * player. The menu starts open only when startPlaylistId is -1.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Application
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.iptv.FocusArea
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.activity.iptv.ViewMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * IPTV ViewModel
 * Manages playlists, channel lists, focus navigation and playback.
 */
@SuppressLint("UnsafeOptInUsageError")
class IptvViewModel(
    private val repository: IPTVRepository,
    application: Application,
    private val viewMode: ViewMode,
    private val startChannelId: Long,
    private val startPlaylistId: Long
) : AndroidViewModel(application) {

    /**
     * Lazy, so the localized context is built on first use by isRightToLeft. A language code of
     * "system" keeps the plain application context and its configured locale.
     */
    private val appContext = lazy {
        val languageCode = TVBro.instance.config.language.code
        if (languageCode != "system") {
            LocaleHelper.createLocalizedContext(application.applicationContext, languageCode)
        } else {
            application.applicationContext
        }
    }

    // Data Sources
    private val playlists = MutableStateFlow<List<ChannelGroup>>(emptyList())
    private val categories = MutableStateFlow<List<IPTVChannel>>(emptyList())      // channels shown in FAVORITES mode
    private val playlistNames = MutableStateFlow<Map<Long, String>>(emptyMap())   // playlist ID -> Name mapping
    /**
     * Any blank value, not just an empty one, turns filtering off in channels.
     */
    val searchQuery = MutableStateFlow("")

    // Focus States
    val categoryIndex = MutableStateFlow(0)
    /**
     * Indexes into channels.value, which is the search-filtered list, not the full playlist group,
     * so the same index can point at a different channel once the query changes.
     */
    val channelIndex = MutableStateFlow(0)
    /**
     * The starting area; onKeyEvent moves it between SEARCH, FAVORITES, CATEGORIES and CHANNELS.
     */
    val focusArea = MutableStateFlow(FocusArea.CHANNELS)
    
    // Playback
    val selectedChannel = MutableStateFlow<IPTVChannel?>(null)
    /**
     * Built in init and released and nulled in onCleared; playChannel skips playback calls while
     * it is null.
     */
    val player = MutableStateFlow<ExoPlayer?>(null)

    // UI Sync States
    val isMenuOpen = MutableStateFlow(startPlaylistId == -1L)
    val showChannelList = MutableStateFlow(false)
    val isSubMenuOpen = MutableStateFlow(false) // Submenu visibility
    val focusedChannel = MutableStateFlow<IPTVChannel?>(null)
    val isSearchActive = MutableStateFlow(false)
    /**
     * In FAVORITES mode, holds the IDs marked for unfavoriting, which onCleared writes to the
     * repository.
     */
    val favoriteIds = MutableStateFlow<Set<Long>>(emptySet())
    /**
     * Set to true when Enter is pressed on SEARCH with no results, and set back to false by
     * setSearchFocus(true).
     */
    val isSearchFocused = MutableStateFlow(false)
    /**
     * Time of the last accepted key-down, used for the 30 ms debounce in onKeyEvent.
     */
    private var lastKeyTime = 0L
    /**
     * Ensures the start playlist and channel are applied at most once, even though loadData runs
     * again on every repository emission.
     */
    private var startSelectionApplied = false
    /**
     * The repeat-focus-up job launched by Up while the menu is closed; the next Up and showMenu
     * both cancel it.
     */
    private var pendingJob: kotlinx.coroutines.Job? = null

    // Read-only views of the states
    val playlistsState: StateFlow<List<ChannelGroup>> = playlists.asStateFlow()
    val categoriesState: StateFlow<List<IPTVChannel>> = categories.asStateFlow()
    val playlistNamesState: StateFlow<Map<Long, String>> = playlistNames.asStateFlow()
    val searchQueryState: StateFlow<String> = searchQuery.asStateFlow()
    val categoryIndexState: StateFlow<Int> = categoryIndex.asStateFlow()
    val channelIndexState: StateFlow<Int> = channelIndex.asStateFlow()
    val focusAreaState: StateFlow<FocusArea> = focusArea.asStateFlow()
    val selectedChannelState: StateFlow<IPTVChannel?> = selectedChannel.asStateFlow()
    val playerState: StateFlow<ExoPlayer?> = player.asStateFlow()
    val isMenuOpenState: StateFlow<Boolean> = isMenuOpen.asStateFlow()
    val isSubMenuOpenState: StateFlow<Boolean> = isSubMenuOpen.asStateFlow()
    val focusedChannelState: StateFlow<IPTVChannel?> = focusedChannel.asStateFlow()
    val isSearchActiveState: StateFlow<Boolean> = isSearchActive.asStateFlow()
    val favoriteIdsState: StateFlow<Set<Long>> = favoriteIds.asStateFlow()
    val isSearchFocusedState: StateFlow<Boolean> = isSearchFocused.asStateFlow()

    // Computed Channels (based on mode and selection), filtered by the search query
    val channels: StateFlow<List<IPTVChannel>> = combine(
        combine(playlists, categories, categoryIndex) { playlistList, catList, catIdx ->
            when (viewMode) {
                // An index past the end, for example before the first load, yields an empty list
                // instead of throwing.
                ViewMode.PLAYLIST -> {
                    if (playlistList.isNotEmpty() && catIdx < playlistList.size) {
                        playlistList[catIdx].channels
                    } else {
                        emptyList()
                    }
                }
                // In this mode categoryIndex is ignored and the favorites list is used directly.
                ViewMode.FAVORITES -> catList
            }
        }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList()),
        searchQuery
    ) { baseChannels, query -> Pair(baseChannels, query) }
        .map { (baseChannels, query) ->
            if (query.isBlank()) baseChannels
            else baseChannels.filter { 
                // Matching is case-sensitive because contains is called without ignoreCase. A null
                // tvgName never matches. With the query "News", "World News" passes but "world
                // news" does not.
                it.name.contains(query) || (it.tvgName?.contains(query) == true) 
            }
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * The player is built synchronously before the data collection is launched, so it already
     * exists when the first channel can be played.
     */
    init {
        initializePlayer(application)
        loadData()
    }

    /**
     * Decoder fallback lets playback try another decoder when the preferred one fails to
     * initialize. Extension renderers are switched off, and tunneled playback is requested through
     * the track selector. Playback errors are only printed, and playback state is not changed.
     */
    private fun initializePlayer(application: Application) {
        val renderersFactory = androidx.media3.exoplayer.DefaultRenderersFactory(application).apply {
            setEnableDecoderFallback(true)
            setExtensionRendererMode(androidx.media3.exoplayer.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
        }

        val trackSelector = androidx.media3.exoplayer.trackselection.DefaultTrackSelector(application).apply {
            setParameters(
                buildUponParameters()
                    .setTunnelingEnabled(true)
                    .build()
            )
        }

        player.value = androidx.media3.exoplayer.ExoPlayer.Builder(application, renderersFactory)
            .setTrackSelector(trackSelector)
            .build().apply {
                addListener(object : androidx.media3.common.Player.Listener {
                    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                        error.printStackTrace()
                    }
                })
            }
    }

    /**
     * The collection runs for the ViewModel's lifetime, so every favorite toggle or channel change
     * in the repository rebuilds the groups here. In PLAYLIST mode, a favorites group with ID 0 is
     * always placed first. focusFavorites and toggleFavorite find that group by a name containing
     * "Favorites".
     */
    private fun loadData() {
        viewModelScope.launch {
            repository.getAllChannels().collect { allChannels ->
                val currentFavoritesGroup = ChannelGroup(0, "⭐ Favorites", allChannels.filter { it.isFavorite })
                when (viewMode) {
                    ViewMode.PLAYLIST -> {
                        // 1. Fetch playlist names for mapping
                        val playlistsList = repository.getAllPlaylists().first()
                        // Duplicate playlist IDs keep the last name, because associate overwrites
                        // earlier keys.
                        val namesMap = playlistsList.associate { it.id to it.name }
                        playlistNames.value = namesMap
                        
                        // 2. Filter out channels that don't have a playlist or name
                        val filteredChannels = allChannels.filter { 
                            // Drops channels with a null or unknown playlistId, which makes the
                            // non-null assertions in the grouping below hold.
                            it.playlistId != null && namesMap.containsKey(it.playlistId) 
                        }

                        // 3. Create playlist groups
                        val playlistGroups = filteredChannels
                            .groupBy { it.playlistId }
                            .map { (id, groupChannels) -> 
                                ChannelGroup(id!!, namesMap[id]!!, groupChannels) 
                            }
                            .sortedBy { it.name }
                        
                        // 4. Update playlists with Favorites first
                        playlists.value = listOf(currentFavoritesGroup) + playlistGroups

                        // Auto-select playlist if specified
                        if (startPlaylistId != -1L && !startSelectionApplied) {
                            // This runs on repository emissions until the start playlist is found;
                            // the start playlist and channel are applied only once. The
                            // value -1 means "not given" for both IDs.
                            val idx = playlists.value.indexOfFirst { it.id == startPlaylistId }
                            // Example: for groups [Favorites(0), Movies(7), Sports(3)] sorted by
                            // name and startPlaylistId 3, idx is 2. If the playlist has not been
                            // emitted yet, the flag stays false and a later emission tries again.
                            if (idx != -1) {
                                startSelectionApplied = true
                                categoryIndex.value = idx
                                if (startChannelId != -1L) {
                                    val chanIdx = playlists.value[idx].channels.indexOfFirst { it.id == startChannelId }
                                    // An unknown start channel leaves channelIndex at its current
                                    // value. The index is taken in the unfiltered group, which
                                    // matches channels only while the search query is blank.
                                    if (chanIdx != -1) channelIndex.value = chanIdx
                                }
                            }
                        }
                    }
                    ViewMode.FAVORITES -> {
                        val favs = allChannels.filter { it.isFavorite }
                        // The favorites list is written to categories, which channels reads
                        // directly in this mode.
                        categories.value = favs // In favorites mode, we treat 'categories' as the list of channels to show
                    }
                }
            }
        }
    }

    /**
     * In FAVORITES mode, every ID marked in favoriteIds is unfavorited in the repository.
     * runBlocking makes these writes finish before the player is released and the method returns.
     */
    override fun onCleared() {
        if (viewMode == ViewMode.FAVORITES && favoriteIds.value.isNotEmpty()) {
            kotlinx.coroutines.runBlocking {
                for (id in favoriteIds.value) {
                    repository.setChannelFavorite(id, false)
                }
            }
        }
        player.value?.release()
        player.value = null
    }

    /**
     * Returns true when the key was consumed. Key-up events are never handled. While the menu is
     * closed, only the hub keys are handled; while it is open, the keys move focus between areas
     * and indices.
     */
    fun onKeyEvent(event: KeyEvent, onBack: () -> Unit): Boolean {
        if (event.type != KeyEventType.KeyDown) return false

        // 30ms Debounce
        val now = System.currentTimeMillis()
        // Key-downs within 30 ms of the last accepted one are consumed and dropped. lastKeyTime is
        // not advanced for them: with an accepted key at 1000 ms, a key at 1020 ms is dropped and
        // one at 1031 ms passes.
        if (now - lastKeyTime < 30) {
            return true
        }
        lastKeyTime = now

        // A snapshot of the state, so every branch below decides on the same values even as it
        // writes new ones.
        val menuOpen = isMenuOpen.value
        val playlistList = playlists.value
        val catFocus = categoryIndex.value
        val chanIdx = channelIndex.value
        val chanList = channels.value
        val focusZone = focusArea.value

        // When isMenuOpen is false, only the hub keys below are handled. The nested focus
        // navigation runs only while it is true.
        return if (!menuOpen) {
            // Menu/Hub Navigation
            when (event.key) {
                // Opens the submenu and restarts the focus-up job, cancelling any earlier one so
                // only one runs at a time.
                Key.DirectionUp -> {
                    pendingJob?.cancel()
                    isSubMenuOpen.value = true
                    pendingJob = viewModelScope.launch { repeatFocusUp(this@IptvViewModel) }
                    true
                }
                Key.Enter, Key.DirectionCenter -> {
                    showMenu()
                    true
                }
                Key.Menu -> {
                    showMenu()
                    true
                }
                // The first Back closes the submenu; with no submenu open, Back is passed to the
                // caller's onBack.
                Key.Back -> {
                    if (isSubMenuOpen.value) {
                        isSubMenuOpen.value = false
                    } else {
                        onBack()
                    }
                    true
                }
                else -> false
            }
        } else {
            // Nested Navigation
            when (event.key) {
                // In right-to-left layouts, the horizontal arrows are mirrored, so Left here does
                // what Right does in left-to-right layouts.
                Key.DirectionLeft -> {
                    if (isRightToLeft()) {
                        // RTL: Left acts like Right in LTR.
                        when (focusZone) {
                            FocusArea.CHANNELS -> {
                                // Guards against an index left past the end of the filtered list,
                                // for example after the query narrowed it.
                                if (chanIdx < chanList.size) {
                                    val selected = chanList[chanIdx]
                                    toggleFavorite(selected)
                                }
                            }
                            FocusArea.CATEGORIES -> {
                                if (playlistList.isNotEmpty()) {
                                    // Wraps around: with 3 groups, index 2 goes to (2 + 1) % 3 =
                                    // 0. The channel index resets because the list changes.
                                    val nextIdx = (catFocus + 1) % playlistList.size
                                    categoryIndex.value = nextIdx
                                    channelIndex.value = 0
                                }
                            }
                            // The FAVORITES area exists only in PLAYLIST mode, so in FAVORITES
                            // mode focus stays on SEARCH.
                            FocusArea.SEARCH -> if (viewMode == ViewMode.PLAYLIST) { focusArea.value = FocusArea.FAVORITES }
                            FocusArea.FAVORITES -> focusArea.value = FocusArea.SEARCH
                            else -> {}
                        }
                    } else {
                        // LTR: Move Focus Left.
                        when (focusZone) {
                            FocusArea.CATEGORIES -> {
                                if (playlistList.isNotEmpty()) {
                                    // Wraps backwards: with 3 groups, index 0 goes to 2.
                                    val nextIdx = if (catFocus > 0) catFocus - 1 else playlistList.size - 1
                                    categoryIndex.value = nextIdx
                                    channelIndex.value = 0
                                }
                            }
                            FocusArea.FAVORITES -> focusArea.value = FocusArea.SEARCH
                            else -> {}
                        }
                    }
                    true
                }
                Key.DirectionRight -> {
                    if (isRightToLeft()) {
                        // RTL: Move Focus Left.
                        when (focusZone) {
                            FocusArea.CATEGORIES -> {
                                if (playlistList.isNotEmpty()) {
                                    val nextIdx = if (catFocus > 0) catFocus - 1 else playlistList.size - 1
                                    categoryIndex.value = nextIdx
                                    channelIndex.value = 0
                                }
                            }
                            FocusArea.FAVORITES -> focusArea.value = FocusArea.SEARCH
                            else -> {}
                        }
                    } else {
                        // LTR: Move Focus Right.
                        when (focusZone) {
                            // Right on a channel toggles its favorite state instead of moving
                            // focus.
                            FocusArea.CHANNELS -> {
                                if (chanIdx < chanList.size) {
                                    val selected = chanList[chanIdx]
                                    toggleFavorite(selected)
                                }
                            }
                            FocusArea.CATEGORIES -> {
                                if (playlistList.isNotEmpty()) {
                                    val nextIdx = (catFocus + 1) % playlistList.size
                                    categoryIndex.value = nextIdx
                                    channelIndex.value = 0
                                }
                            }
                            FocusArea.SEARCH -> if (viewMode == ViewMode.PLAYLIST) { focusArea.value = FocusArea.FAVORITES }
                            else -> {}
                        }
                    }
                    true
                }
                // Up never leaves SEARCH, and FAVORITES has no Up branch, so that area keeps focus
                // too.
                Key.DirectionUp -> {
                    when (focusZone) {
                        FocusArea.SEARCH -> {}
                        FocusArea.CATEGORIES -> focusArea.value = FocusArea.SEARCH
                        // From the top row, focus leaves the list: to the categories in PLAYLIST
                        // mode, or to search in FAVORITES mode, which has no categories. An empty
                        // list leaves focus as it is.
                        FocusArea.CHANNELS -> {
                            if (chanList.isNotEmpty()) {
                                if (chanIdx > 0) channelIndex.value = chanIdx - 1
                                else focusArea.value = if (viewMode == ViewMode.PLAYLIST) FocusArea.CATEGORIES else FocusArea.SEARCH
                            }
                        }
                        else -> {}
                    }
                    true
                }
                Key.DirectionDown -> {
                    when (focusZone) {
                        FocusArea.SEARCH, FocusArea.FAVORITES -> {
                            val next = if (viewMode == ViewMode.PLAYLIST) {
                                FocusArea.CATEGORIES
                            } else {
                                // Focus stays on SEARCH when there is nothing below it to select.
                                if (chanList.isNotEmpty()) FocusArea.CHANNELS else FocusArea.SEARCH
                            }
                            focusArea.value = next
                        }
                        FocusArea.CATEGORIES -> {
                            if (chanList.isNotEmpty()) {
                                focusArea.value = FocusArea.CHANNELS
                            }
                        }
                        // Stops at the last channel instead of wrapping.
                        FocusArea.CHANNELS -> {
                            if (chanList.isNotEmpty()) {
                                if (chanIdx < chanList.size - 1) {
                                    channelIndex.value = chanIdx + 1
                                }
                            }
                        }
                        else -> {}
                    }
                    true
                }
                Key.Enter, Key.DirectionCenter -> {
                    when (focusZone) {
                        // With results, Enter moves into the list. Without results, it sets
                        // isSearchFocused so the UI can focus the text field.
                        FocusArea.SEARCH -> {
                            if (chanList.isNotEmpty()) {
                                focusArea.value = FocusArea.CHANNELS
                            } else {
                                isSearchFocused.value = true
                            }
                        }
                        FocusArea.CATEGORIES -> {
                            if (chanList.isNotEmpty()) focusArea.value = FocusArea.CHANNELS
                        }
                        FocusArea.CHANNELS -> {
                            if (chanList.isNotEmpty() && chanIdx < chanList.size) {
                                val selected = chanList[chanIdx]
                                val current = selectedChannel.value
                                // Re-selecting the playing channel does not restart its stream,
                                // but the menu still closes.
                                if (current == null || current.id != selected.id) {
                                    playChannel(selected)
                                }
                                // Always switch to playback and keep sidebar visible on single click
                                isMenuOpen.value = false
                                // The channel list stays visible over the video after the menu
                                // closes.
                                showChannelList.value = true
                            }
                        }
                        // Runs even when the list is empty.
                        FocusArea.FAVORITES -> focusFavorites()
                        else -> {}
                    }
                    true
                }
                // Closes the menu without touching showChannelList.
                Key.Menu -> {
                    isMenuOpen.value = false
                    true
                }
                // On SEARCH, Back is left unconsumed so the default back handling applies. With no
                // channels, Back exits through onBack. Otherwise Back returns to playback with the
                // list shown.
                Key.Back -> {
                    if (focusZone == FocusArea.SEARCH) {
                        false // Not consumed, so the default back handling applies
                    } else if (chanList.isEmpty()) {
                        onBack()
                        true
                    } else {
                        showChannelList.value = true
                        isMenuOpen.value = false
                        true
                    }
                }
                else -> false
            }
        }
    }

    /**
     * Takes the direction from the first locale of the possibly localized context, not from the
     * current layout.
     */
    fun isRightToLeft(): Boolean {
        val ctx = appContext.value
        val layoutDirection = android.text.TextUtils.getLayoutDirectionFromLocale(ctx.resources.configuration.locales[0])
        val isLocaleRtl = layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL
        
        return isLocaleRtl
    }

    /**
     * Because loadData always puts the favorites group first, indexOfFirst finds index 0 whenever
     * any groups exist. Focus goes to its channels, or to the category bar when the group is
     * empty. channelIndex is not changed here.
     */
    fun focusFavorites() {
        when (viewMode) {
            ViewMode.PLAYLIST -> {
                val idx = playlists.value.indexOfFirst { it.name.contains("Favorites") }
                if (idx != -1) {
                    categoryIndex.value = idx
                    focusArea.value = if (playlists.value[idx].channels.isNotEmpty()) FocusArea.CHANNELS else FocusArea.CATEGORIES
                } else {
                    focusArea.value = FocusArea.CATEGORIES
                }
            }
            ViewMode.FAVORITES -> {
                // In Favorites mode, we are already in the only list available
            }
        }
    }

    /**
     * Only true is acted on: focus moves to SEARCH and the pending request flag clears. A false
     * argument changes nothing.
     */
    fun setSearchFocus(focused: Boolean) {
        if (focused) {
            focusArea.value = FocusArea.SEARCH
            isSearchFocused.value = false
        }
    }

    /**
     * Runs in a coroutine. In PLAYLIST mode, the repository write triggers a new emission in
     * loadData, which rebuilds the groups. In FAVORITES mode, only favoriteIds changes until
     * onCleared.
     */
    fun toggleFavorite(channel: IPTVChannel) {
        viewModelScope.launch {
            when (viewMode) {
                ViewMode.PLAYLIST -> {
                    val indexBefore = channelIndex.value
                    // The event name is chosen from the channel's state before the toggle.
                    val playlistName = playlistNames.value[channel.playlistId]

                    Analytics.trackEvent(
                        eventName = if (!channel.isFavorite) "favorite_channel" else "unfavorite_channel",
                        playlistName = playlistName,
                        channelName = channel.name,
                        source = "playlist_viewer"
                    )

                    // Detect if we are currently in the Favorites tab
                    val isFavoritesTab = playlists.value.getOrNull(categoryIndex.value)?.name?.contains("Favorites") == true
                    
                    // Writes the inverse of the passed channel's isFavorite, so a stale channel
                    // object writes the inverse of a stale value.
                    repository.setChannelFavorite(channel.id, !channel.isFavorite)
                    
                    // Only jump focus if we are in the Favorites tab and we just removed an item
                    if (isFavoritesTab && channel.isFavorite) {
                        // give flow time to update
                        kotlinx.coroutines.delay(100)
                        // Clamps the focus after a removal from the favorites tab. Example:
                        // indexBefore 4 and 4 channels left moves the index to 3. When the list is
                        // empty, the index is left unchanged.
                        val totalAfter = channels.value.size
                        if (totalAfter > 0) {
                            if (indexBefore >= totalAfter) {
                                channelIndex.value = totalAfter - 1
                            }
                        }
                    }
                }
                // Calling this a second time for a channel unmarks it, and only the marking
                // records an event.
                ViewMode.FAVORITES -> {
                    // In favorites mode, removals are only marked here and applied in onCleared
                    if (favoriteIds.value.contains(channel.id)) {
                        favoriteIds.value = favoriteIds.value - channel.id
                    } else {
                        Analytics.trackEvent(
                            eventName = "unfavorite_channel",
                            playlistName = null,
                            channelName = channel.name,
                            source = "favorites_viewer"
                        )
                        favoriteIds.value = favoriteIds.value + channel.id
                    }
                }
            }
        }
    }

    /**
     * Records a play event, stores the channel as selected and last played, then loads its URL.
     * Setting a new media item replaces the current stream.
     */
    fun playChannel(channel: IPTVChannel) {
        // Analytics: Track Play
        val playlistName = playlistNames.value[channel.playlistId]
        val screenName = when(viewMode) {
            ViewMode.PLAYLIST -> "playlist_viewer"
            ViewMode.FAVORITES -> "favorites_viewer"
        }
        Analytics.trackEvent(
            eventName = "channel_play",
            playlistName = playlistName,
            channelName = channel.name,
            source = screenName
        )

        selectedChannel.value = channel
        // Runs even when the player has already been released.
        repository.saveLastPlayedChannel(channel)
        player.value?.let {
            val mediaItem = MediaItem.fromUri(channel.url)
            it.setMediaItem(mediaItem)
            // prepare must come before playback starts; playWhenReady starts playback as soon as
            // enough data is buffered.
            it.prepare()
            it.playWhenReady = true
        }
    }

    /**
     * Cancels the focus-up job first so it cannot act on the menu after it opens, then closes the
     * submenu.
     */
    fun showMenu() {
        pendingJob?.cancel()
        isMenuOpen.value = true
        showChannelList.value = true
        isSubMenuOpen.value = false
    }
}
