package app

import androidx.compose.runtime.MutableState
import app.ui.SearchMode
import app.ui.SearchStateStore

/**
 * Search state that outlives HomeActivity; the activity resets it when it is destroyed.
 */
object ScreenStateHolder {
    val state: SearchStateStore.SearchState get() = SearchStateStore.searchState

    val mode: MutableState<SearchMode> get() = SearchStateStore.searchState.mode
}
