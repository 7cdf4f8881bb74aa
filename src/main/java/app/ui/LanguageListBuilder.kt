/*
 * Fills a lazy list with one row for each Config.Language except SYSTEM. Each row is drawn by a
 * LanguageListItem that receives the full list, the selected and default languages, the item
 * callback and changedFlags.
 */
package app.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope

import com.vt.hibrowser.Config

class LanguageListBuilder(
    private val selectedLanguage: Config.Language,
    private val defaultLanguage: Config.Language,
    private val itemContent: (Config.Language, Context) -> Unit,
    private val changedFlags: Int
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Rows follow the enum's declaration order, so a list with N language values shows N−1
        // rows.
        val list = Config.Language.values().filter { it != Config.Language.SYSTEM }
        // With no key, each row is identified by its position. The index passed to the item lambda
        // selects the language inside LanguageListItem.
        scope.items(list.size, key = null, contentType = ListIndexAccessor(list)) { index ->
            LanguageListItem(
                list,
                selectedLanguage,
                defaultLanguage,
                itemContent,
                changedFlags
            )(index)
        }
    }
}
