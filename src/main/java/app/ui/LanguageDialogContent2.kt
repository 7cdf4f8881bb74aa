/*
 * Wraps the language list in a dark rounded card whose height is capped at 480 dp, so a long list
 * scrolls inside it.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.vt.hibrowser.Config

/** The language dialog's card: title and the scrolling language list ([LanguageDialogContent]). */
@Composable
fun LanguageDialogContent2(
    onDismissRequest: () -> Unit,
    currentLanguage: Config.Language,
    systemLanguage: Config.Language,
    onLanguageSelected: (Config.Language, Context) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A))
    ) {
        // with makes the LanguageDialogContent object the receiver, so its Content() draws the
        // list inside the card.
        with(LanguageDialogContent(currentLanguage, systemLanguage, onLanguageSelected, 0)) {
            Content()
        }
    }
}
