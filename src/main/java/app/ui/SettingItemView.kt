/*
 * Renders one settings row whose background and title style follow the row's own focus. It adds a
 * hint line and a switch when the item provides them. Clicks on the row or on the switch are
 * passed back to the caller together with the item.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A settings row: title, optional hint line and, for toggle items, a switch. A click on the row
 * reports the item as it is (the handler flips a toggle); the switch reports it through
 * SettingToggleLambda.
 */
@Composable
fun SettingItemView(
    item: MenuItem2,
    onClick: (MenuItem2) -> Unit,
    focusRequester: FocusRequester?,
    onFocusChanged: (Boolean) -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    // The state is keyed on item.isToggledOn, so a new value from the caller replaces the local
    // switch state. For example, if the caller later passes the item with false, the key changes
    // and the switch shows false. A null value, meaning a non-toggle item, is read as false.
    val checkedState = remember(item.isToggledOn) { mutableStateOf(item.isToggledOn ?: false) }
    // The background and clickable come before the padding, so both the highlight and the click
    // area cover the padded space. The focus requester is attached only when one is given.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged {
                // Both the local highlight and the caller's callback follow every focus change,
                // losses as well as gains.
                focused = it.isFocused
                onFocusChanged(it.isFocused)
            }
            .background(
                if (focused) AppColors2.focusedBackground else AppColors2.unfocusedBackground,
                RoundedCornerShape(10.dp)
            )
            .clickable { onClick(item) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take the spare width, which pushes the switch to the end
        // of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.title,
                color = if (focused) AppColors2.focusedText else AppColors2.unfocusedText,
                fontSize = 16.sp,
                fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal
            )
            if (item.label.isNotEmpty()) {
                Text(text = item.label, color = Color.Gray, fontSize = 13.sp)
            }
        }
        // Only items with a non-null toggle value get a switch.
        if (item.isToggledOn != null) {
            Switch(
                checked = checkedState.value,
                onCheckedChange = SettingToggleLambda(item, onClick, checkedState),
                colors = SwitchDefaults.colors(checkedTrackColor = AppColors2.primary)
            )
        }
    }
}
