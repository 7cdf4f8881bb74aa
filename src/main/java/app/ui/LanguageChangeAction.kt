/*
 * Click action for a language option. Choosing the language that is already current passes SYSTEM
 * to onSelected, and any other choice passes that language, so a repeat tap reverts to the system
 * setting.
 */
package app.ui

import android.content.Context
import com.vt.hibrowser.Config

class LanguageChangeAction(
    val selected: Config.Language,
    val current: Config.Language,
    val onSelected: (Config.Language, Context) -> Unit,
    val context: Context
) : () -> Unit {
    override fun invoke() {
        if (selected == current) onSelected(Config.Language.SYSTEM, context) else onSelected(
            selected,
            context
        )
    }
}
