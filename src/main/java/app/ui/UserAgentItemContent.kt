/*
 * Renders one user-agent choice as a padded, full-width row, with the label on the left taking all
 * spare width and a check icon on the right. The content is a ColumnScope extension, so it has to
 * be called inside a Column, and Modifier.weight comes from that scope.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

internal class UserAgentItemContent(
    private val selected: Boolean,
    private val label: String,
    private val changed: Int,
    private val selectedState: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is bold only when selected; it is white when either selected or
            // selectedState.value is true, otherwise light grey.
            Text(
                text = label,
                fontSize = 16.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                color = if (selectedState.value || selected) Color.White else Color(0xFFCCCCCC),
                modifier = Modifier.weight(1f)
            )
            // The 24 dp teal check icon appears only for the selected item, with its accessibility
            // text taken from the StringResources.selected string.
            if (selected) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = stringResource(StringResources.selected),
                    tint = Color(0xFF00AAA6),
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}
