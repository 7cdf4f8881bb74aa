/*
 * Composes the body of the language dialog: a padded column with a bold white title from string
 * resources above a scrolling list of languages. The rows come from LanguageListBuilder, built
 * from the current and selected language, the selection callback and a flags value, and the caller
 * supplies the ColumnScope this content runs in.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.Config

class LanguageDialogContent(
    private val currentLanguage: Config.Language,
    private val selectedLanguage: Config.Language,
    private val onLanguageSelected: (Config.Language, Context) -> Unit,
    private val changedFlags: Int,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val title = stringResource(AppStrings.language)
            Text(
                text = title,
                modifier = Modifier
                    .padding(bottom = 16.dp),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            // weight(1f) gives the list the height left under the title, so a long list scrolls
            // inside the dialog instead of growing the column.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = remember(currentLanguage, selectedLanguage, onLanguageSelected) {
                    // changedFlags is not a remember key, so a new value alone reuses the earlier
                    // builder; only a changed language or callback rebuilds it.
                    LanguageListBuilder(currentLanguage, selectedLanguage, onLanguageSelected, changedFlags)
                }
            )
        }
    }
}
