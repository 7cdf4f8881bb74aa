/*
 * Fills a lazy list with one SearchEngineItemContent row per configured search engine title,
 * passing along the selected index, callback and flags.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.vt.hibrowser.Config

class SearchEngineListLambda(
    private val selectedIndex: Int,
    private val changedFlags: Int,
    private val onSelected: (Int) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val names = Config.searchEnginesTitles
        // A null key makes rows keyed by their position.
        scope.items(names.size, null, ArrayElementLambda(names)) { index ->
            SearchEngineItemContent(index, names, selectedIndex, onSelected, changedFlags)
        }
    }
}
