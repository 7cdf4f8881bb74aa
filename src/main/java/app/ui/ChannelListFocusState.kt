/*
 * Holds the channel list screen's Compose state: text fields, a nullable selected item, many
 * boolean flags, and FocusRequesters for moving focus between parts of the screen. All holders are
 * vals, so callers change only their .value and never swap the holder itself. A composable that
 * reads a .value during composition recomposes when that value changes. The getter functions
 * return the current value of a flag, and this read is tracked by Compose just like a direct
 * .value read.
 */
package app.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

@Stable
class ChannelListFocusState(
) {
    val searchText = mutableStateOf("")
    val groupName = mutableStateOf("")
    val channelName = mutableStateOf("")
    val playlistName = mutableStateOf("")
    /**
     * Typed Any? so any kind of list item can be stored here; null means nothing is selected.
     */
    val selectedItem = mutableStateOf<Any?>(null)

    val isSearchOpen = mutableStateOf(false)
    val isGroupExpanded = mutableStateOf(false)
    val isFavoritesMode = mutableStateOf(false)
    val isFullscreen = mutableStateOf(false)
    val isPlaying = mutableStateOf(false)
    val isSearchVisible = mutableStateOf(false)
    val isFocusLocked = mutableStateOf(false)

    val isMenuOpen = mutableStateOf(false)

    val isLoading = mutableStateOf(false)
    val darkTheme = mutableStateOf(false)
    val visibleState = mutableStateOf(false)
    val mutableState = mutableStateOf(false)
    val checked = mutableStateOf(false)
    val isFocused = mutableStateOf(false)
    val focusChanged = mutableStateOf(false)
    val focusedState = mutableStateOf(false)
    val searchQuery = mutableStateOf("")

    /**
     * Each requester must be attached to a composable through Modifier.focusRequester before
     * requestFocus is called; otherwise Compose throws IllegalStateException.
     */
    val searchFocus = FocusRequester()
    val channelListFocus = FocusRequester()
    val favoritesFocus = FocusRequester()
    val groupFocus = FocusRequester()
    val playFocus = FocusRequester()
    val fullscreenFocus = FocusRequester()
    val focusRequester = FocusRequester()

    fun favoritesMode(): Boolean = isFavoritesMode.value

    fun searchVisible(): Boolean = isSearchVisible.value

    fun groupExpanded(): Boolean = isGroupExpanded.value

    fun fullscreen(): Boolean = isFullscreen.value

    fun playing(): Boolean = isPlaying.value
}
