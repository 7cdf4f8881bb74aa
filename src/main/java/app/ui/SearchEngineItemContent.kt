/*
 * Draws one search engine row as a card that highlights itself while focused and reports its index
 * when clicked. It then hands the row's content to SearchEngineItem.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Row [index] of the search engine list: a focusable card; a click selects that engine. */
@Composable
fun SearchEngineItemContent(
    index: Int,
    names: Array<String>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
    changedFlags: Int
) {
    // Per-row focus flag, kept across recompositions. It drives the outline width, the outline
    // colour and the container colour, and it is passed on to the content.
    val focused = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .onFocusChanged { focused.value = it.isFocused }
            .border(
                width = if (focused.value) 2.dp else 0.dp,
                color = if (focused.value) Color.White else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable { onSelected(index) }
            .focusable(),
        colors = CardDefaults.cardColors(
            containerColor = if (focused.value) Color(0xFF3D3D3D) else Color(0xFF252525)
        ),
        shape = RoundedCornerShape(8.dp)
    ) {
        // names[index] must be in range or this throws. The first argument marks the chosen
        // engine; for example, with selectedIndex 2, only the row with index 2 gets true.
        with(SearchEngineItem(index == selectedIndex, index, names[index], focused)) {
            invoke()
        }
    }
}
