/*
 * Holds five Compose focus requesters together so they can be passed around as one value.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

data class IPTVFocusRequesters(
    val favorites: FocusRequester,
    val addSource: FocusRequester,
    val deleteAll: FocusRequester,
    val favoriteChannels: FocusRequester,
    val playList: FocusRequester
)
