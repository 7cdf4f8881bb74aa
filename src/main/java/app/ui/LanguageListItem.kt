/*
 * Builds the row for a list index by looking up that language and passing on the selection state
 * and callback.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import com.vt.hibrowser.Config

/** Row [index] of the language list: a [LanguageItem] for that language. */
class LanguageListItem(
    private val languages: List<Config.Language>,
    private val selectedLanguage: Config.Language,
    private val systemLanguage: Config.Language,
    private val onLanguageSelected: (Config.Language, Context) -> Unit,
    private val changedFlags: Int
) {
    @Composable
    operator fun invoke(index: Int) {
        // index must be inside languages, otherwise the lookup throws IndexOutOfBoundsException.
        LanguagePickerContent(languages[index], selectedLanguage, systemLanguage, onLanguageSelected)()
    }
}
