/*
 * Renders one settings section inside a lazy list. It first shows a white 18sp title taken from
 * the pair's first value, then each MenuItem2 from the second value in list order. Each item sits
 * in a Box whose key handler is a remembered DirectionKeyHandler, and each is followed by an
 * 8-unit spacer. Only the item whose key equals focusedKey receives the shared focusRequester.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SettingsSectionItemContent(
    private val section: Pair<String, List<MenuItem2>>,
    private val searchQuery: String,
    private val onQueryChange: (String) -> Unit,
    private val focusedKey: String,
    private val focusRequester: FocusRequester,
    private val onItemSelected: (MenuItem2) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val title = section.first
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )

        section.second.forEach { item ->
            val keyModifier = Modifier.onKeyEvent(
                remember(item, searchQuery, onQueryChange) {
                    DirectionKeyHandler(item, searchQuery, onQueryChange)
                }
            )
            Box(
                modifier = keyModifier,
                contentAlignment = Alignment.TopStart
            ) {
                // If no item's key equals focusedKey, no item in this section gets the requester.
                val requester = if (item.key == focusedKey) focusRequester else null
                SettingItemView(
                    item = item,
                    onClick = onItemSelected,
                    focusRequester = requester,
                    onFocusChanged = remember(onQueryChange, item) {
                        // Remembered per onQueryChange and item, so the focus callback is rebuilt
                        // only when one of those two changes.
                        ConditionalStringCallback(item, onQueryChange)
                    }
                )
            }
            VerticalSpacer(8, Modifier)
        }
    }
}
