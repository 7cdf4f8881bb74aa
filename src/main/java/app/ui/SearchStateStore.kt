package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Process-wide holder for text that arrives from outside the focused field (the phone input page)
 * and for the field it is meant for.
 */
object SearchStateStore {

    class SearchState {
        /** Target of the next received input. */
        val mode: MutableState<SearchMode> = mutableStateOf(SearchMode.SEARCH)

        /** Back to a plain search. */
        fun reset() {
            mode.value = SearchMode.SEARCH
        }
    }

    /** Received input, delivered to the collectors active at the time (tryEmit from any thread). */
    val searchInputFlow = MutableSharedFlow<String>(extraBufferCapacity = 16)

    val searchState = SearchState()

    val modeHolder: SearchState get() = searchState

    fun setTarget(mode: SearchMode) {
        searchState.mode.value = mode
    }

    fun setFocusTarget(mode: SearchMode) {
        searchState.mode.value = mode
    }
}
