package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import com.vt.hibrowser.Config

/**
 * Returns a Composable lambda that renders [LanguageItem] for the given languages.
 */
fun LanguagePickerContent(
    language: Config.Language,
    fallbackLanguage: Config.Language,
    defaultLanguage: Config.Language,
    onLanguageSelected: (Config.Language, Context) -> Unit,
): @Composable () -> Unit = {
    LanguageItem(language, fallbackLanguage, defaultLanguage, onLanguageSelected)
}
