/*
 * Routes each emitted text into the focus-state field chosen by the current search mode; in
 * IPTV_URL mode the text is dropped.
 */
package app.ui

import kotlinx.coroutines.flow.FlowCollector

class ModeTextCollector(
    private val focusState: ChannelListFocusState
) : FlowCollector<String> {
    override suspend fun emit(text: String) {
        // The mode is read again on every emission, so a mode change only redirects later texts.
        when (SearchStateStore.modeHolder.mode.value) {
            SearchMode.GROUP -> focusState.groupFilter = text
            SearchMode.FAVORITES -> focusState.favoritesFilter = text
            SearchMode.NOW_PLAYING -> focusState.playingTitle = text
            SearchMode.IPTV_URL -> Unit
            SearchMode.EPG -> focusState.searchQuery = text
        }
    }
}
