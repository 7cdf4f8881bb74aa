/*
 * Holds every state and callback for the search dialog. When invoked during composition, it builds
 * a new SearchBarContent, wraps it in a tappable surface and invokes it right away, passing every
 * value straight through.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * The search dialog's window: a full-size surface (a tap on its empty area dismisses the dialog)
 * holding [SearchBarContent].
 */
class SearchBarContent2(private val onDismiss: () -> Unit, private val index: Int, private val listState: LazyListState, private val bitmap: ImageBitmap?, private val requester: FocusRequester, private val queryState: MutableState<String>, private val onQueryChange: (String) -> Unit, private val onSubmit: () -> Unit, private val expandedState: MutableState<Boolean>, private val focusState: MutableState<Boolean>, private val itemsState: MutableState<List<String>>, private val showSuggestions: Boolean, private val historyState: MutableState<List<String>>, private val searchState: ActiveModel2) {
    @Composable
    operator fun invoke() {
        val fillModifier = Modifier.fillMaxSize()
        // Tap handler is remembered per dismiss callback
        val tapHandler = remember(onDismiss) { DismissOnTapHandler(this.onDismiss) }
        // The handler is both the restart key and the gesture block, so a new onDismiss gives a
        // new handler and restarts tap detection. fillMaxSize comes first so the whole surface
        // area listens for taps.
        val pointerModifier = fillModifier.pointerInput(tapHandler, tapHandler)
        Surface(
            modifier = pointerModifier,
            color = AppColors.surface,
            tonalElevation = 4.dp,
        ) {
            // Arguments are positional, and here index comes after onQueryChange rather than in
            // constructor order, so this order must match SearchBarContent's own parameters.
            SearchBarContent(
                this.listState, this.bitmap, this.requester, this.queryState, this.onQueryChange, this.index, this.onSubmit, this.expandedState, this.focusState, this.itemsState, this.showSuggestions, this.historyState, this.searchState
            )()
        }
    }
}
