/*
 * Renders one row of a lazy list as the string at the given index. The text spans the full width
 * with 4 dp vertical padding. It is 16 sp, normal weight, left-aligned, with a 24 sp line height.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ScrollableInfoItemContent(private val items: List<String>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        Text(text = items[index], modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 4.dp), color = TextColors.InfoItem, fontSize = 16.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Left, lineHeight = 24.sp)
    }
}
