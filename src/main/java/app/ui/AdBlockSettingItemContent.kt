/*
 * Renders one settings row with a single-line title on the left and a toggle switch on the right.
 * The title turns bold or medium from isBold, and the switch shows checkedState. Both are read
 * through .value during composition, so the row redraws when either state changes. Switch toggles
 * go to a ToggleSettingListener built from onCheckedChange and checkedState.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class AdBlockSettingItemContent(
        private val title: String,
        private val checkedState: MutableState<Boolean>,
        private val onCheckedChange: (Boolean) -> Unit,
        private val isBold: State<Boolean>
) {
    /**
     * The ColumnScope receiver means this can only be invoked inside a Column's content, which
     * also supplies the weight modifier used below.
     */
    @Composable
    operator fun ColumnScope.invoke() {
            Row(
                    modifier = Modifier.Companion
                            .fillMaxSize()
                            .padding(
                                    horizontal = 16.dp,
                            ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f, fill = false) lets the title shrink to leave room for the switch
                // without stretching when short, and a long title is cut with an ellipsis on one
                // line.
                Text(
                        text = title,
                        modifier = Modifier.Companion.weight(1f, fill = false),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = if (isBold.value) FontWeight.Companion.Bold else FontWeight.Companion.Medium,
                        overflow = TextOverflow.Companion.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                )
                VerticalSpacer(12, Modifier.Companion)
                Switch(
                        checked = checkedState.value,
                        onCheckedChange = remember(checkedState, onCheckedChange) {
                            ToggleSettingListener(onCheckedChange, checkedState)
                        },
                        enabled = true,
                        colors = SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = Color(0xFF00AAA6),
                                uncheckedThumbColor = Color.White,
                                uncheckedTrackColor = Color.Gray
                        )
                )
            }
    }
}
