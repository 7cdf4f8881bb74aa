/*
 * Draws one settings row: a bold title over a fixed subtitle on the left and a Switch on the
 * right, all padded by 12 dp. The row reads enabledState only to dim the title, while the switch
 * reads checkedState and hands every toggle, together with the coroutine scope, tab and title, to
 * DomainSwitchAction.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.model.WebTabState
import androidx.compose.foundation.layout.ColumnScope
import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.DomainEnabledRowContent(
    title: String,
    enabledState: MutableState<Boolean>,
    checkedState: MutableState<Boolean?>,
    focusState: CoroutineScope,
    tab: WebTabState
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Column(modifier = Modifier, horizontalAlignment = Alignment.Start) {
            // The title stays on one line and is cut with an ellipsis; it turns light gray when
            // enabledState is false, though the switch itself is not disabled.
            Text(
                text = title,
                color = if (enabledState.value) Color.White else Color(0xFFCCCCCC),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = "Enabled for this domain",
                color = Color(0xFFCCCCCC),
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
        // A null checkedState is drawn as checked, so the switch shows on until some value is
        // stored.
        val checkedValue = checkedState.value ?: true
        // The switch only reflects checkedState, so its position moves only when that state is
        // written.
        Switch(
            checked = checkedValue,
            onCheckedChange = DomainSwitchAction(focusState, checkedState, tab, title),
            modifier = Modifier.padding(start = 12.dp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = Color(0xFF00AAA6),
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = Color.Gray
            )
        )
    }
}
