/*
 * Draws one search engine row inside a column, with favicon and name grouped at the left and a
 * check mark at the right for the selected engine. Selection makes the name bold, and either focus
 * or selection turns it white.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SearchEngineItem(
    private val selected: Boolean,
    private val engineIndex: Int,
    private val engineName: String,
    private val focused: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Reading focused.value here makes this composable recompose whenever focus changes.
        val highlighted = focused.value || selected
        // SpaceBetween pushes the icon-and-name group to the start and the check icon to the end
        // of the full-width row.
        Row(
            modifier              = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // The favicon URL is looked up by engineIndex, so the index must match the order
                // of searchEngineFaviconUrls.
                SearchEngineComposables.SearchEngineIcon(SearchEngineComposables.searchEngineFaviconUrls[engineIndex], engineName)
                Spacer(modifier = Modifier.width(12.dp))
                // Names that are neither focused nor selected use light grey instead of white.
                Text(
                    text       = engineName,
                    fontSize   = 16.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    color      = if (highlighted) Color.White else Color(0xFFCCCCCC)
                )
            }

            if (selected) {
                Icon(
                    Icons.Filled.Check,
                    contentDescription = stringResource(AppStrings.selected),
                    modifier           = Modifier.size(24.dp),
                    tint               = Color(0xFF00AAA6)
                )
            }
        }
    }
}
