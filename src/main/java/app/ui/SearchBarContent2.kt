package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

class SearchBarContent2(private val onDismiss: () -> Unit, private val index: Int, private val listState: LazyListState, private val bitmap: ImageBitmap, private val requester: FocusRequester, private val queryState: MutableState<String>, private val onQueryChange: (String) -> Unit, private val onSubmit: () -> Unit, private val expandedState: MutableState<Boolean>, private val focusState: MutableState<Boolean>, private val itemsState: MutableState<List<String>>, private val showSuggestions: Boolean, private val historyState: MutableState<List<String>>, private val searchState: ActiveModel2) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1112120243, changed, -1, "com.vt.hibrowser.activity.home.dialog.SearchBarDialog.<anonymous>.<anonymous> (SearchBarDialog.kt:176)")
            }
            val fillModifier = Modifier.fillMaxSize()
            // Tap handler is remembered per dismiss callback
            val dismissChanged = composer.changed(onDismiss)
            var tapHandler = composer.rememberedValue()
            if (dismissChanged || tapHandler == Composer.Empty) {
                tapHandler = DismissOnTapHandler(this.onDismiss, null)
                composer.updateRememberedValue(tapHandler)
            }
            val pointerModifier = fillModifier.pointerInput(Unit, tapHandler as suspend PointerInputScope.() -> Unit)
            val content = composableLambda(composer, -2008838024, true, SearchBarContent(
                this.listState, this.bitmap, this.requester, this.queryState, this.onQueryChange, this.index, this.onSubmit, this.expandedState, this.focusState, this.itemsState, this.showSuggestions, this.historyState, this.searchState)
            )
            Surface(
                modifier = pointerModifier,
                color = AppColors.surface,
                tonalElevation = 4.dp,
                content = content as @Composable () -> Unit
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
