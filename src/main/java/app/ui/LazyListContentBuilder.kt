/*
 * Fills a lazy list with two sections read from two state holders: every string in listAState
 * first, then every string in listBState. Each item gets per-index content types and is rendered
 * by a composable lambda that shares the formatting flag, the copy callback and the clear label.
 * The second section's content also receives shareCallback and listBState.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

class LazyListContentBuilder(
    private val listAState: MutableState<List<String>>,
    private val formatEncoding: Boolean,
    private val copyCallback: (String) -> Unit,
    private val clearLabel: Int,
    private val listBState: MutableState<List<String>>,
    private val shareCallback: ActiveModel2
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val listA = listAState.value
        // Item keys are supplied only when SuggestionPrefixer is non-null. Otherwise these items
        // have no key.
        scope.items(listA.size, SuggestionPrefixer?.let { IndexedMapLambda(it, listA) }, IndexedContentTypeLambda(ContentTypeFactory, listA), composableLambdaInstance(-632812321, true, LazyStringItemContent(listA, formatEncoding, copyCallback, clearLabel)) as @Composable LazyItemScope.(Int) -> Unit)
        val listB = listBState.value
        scope.items(listB.size, SecondItemKeyFactory?.let { IndexedItemTransform13(it, listB) }, IndexedItemContentType(HistoryTableNameFn, listB), composableLambdaInstance(-632812321, true, LazyListItemContent(listB, formatEncoding, copyCallback, clearLabel, shareCallback, listBState)) as @Composable LazyItemScope.(Int) -> Unit)
    }
}
