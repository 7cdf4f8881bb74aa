/*
 * Draws a dark rounded card holding optional text and an optional icon, with an optional gray
 * caption below it. Emphasis comes from either the caller's selected flag or the card's own focus,
 * which is tracked in remembered state. Either source enlarges the card, raises its elevation and
 * tints the icon, but the colored border shows only under real focus.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

@Composable
fun TextButton(
    text: String? = null,
    icon: ImageVector? = null,
    iconTint: Color = Color.White,
    focusBorderColor: Color = Color.White,
    subText: String? = null,
    selected: Boolean = false,
    focusable: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Written only by the onFocusChanged callback below, so it reflects real focus of this card
    // and ignores selected.
    val hasFocus = remember { mutableStateOf(false) }
    // Drives scale, border width, elevation, z-order and icon tint. A card that is selected but
    // not focused gets a 2dp border drawn in transparent, so it grows without a visible outline.
    val isFocused = selected || hasFocus.value
    // A z-index of 1 while emphasized keeps the card, enlarged by 6 percent, drawn above
    // neighbouring siblings in the same parent instead of beneath them.
    Column(
        modifier = modifier.zIndex(if (isFocused) 1f else 0f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Scale comes before border in the chain, so the outline grows with the card. The focus
        // listener sits ahead of focusable so it sees that node's focus. With text and icon both
        // null, no click handler is attached and onClick is never called.
        Card(
            modifier = Modifier
                .scale(if (isFocused) 1.06f else 1f)
                .border(
                    width = if (isFocused) 2.dp else 0.dp,
                    color = if (hasFocus.value) focusBorderColor else Color.Transparent,
                    shape = RoundedCornerShape(8.dp)
                )
                .onFocusChanged { focusState ->
                    hasFocus.value = focusState.isFocused
                }.let { base ->
                    if (focusable) base.focusable() else base
                }
                .let { base ->
                    if (text != null || icon != null) base.clickable { onClick() } else base
                },
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF1E1E1E)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = if (isFocused) 8.dp else 4.dp
            )
        ) {
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (text != null) {
                        Text(
                            text = text,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                        // A spacer with 4dp of padding on each side gives an 8dp gap, added only
                        // when both text and icon are shown.
                        if (icon != null) Spacer(modifier = Modifier.padding(horizontal = 4.dp))
                    }

                    // Uses iconTint only while emphasized, otherwise white, which is also
                    // iconTint's default.
                    if (icon != null) Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = if (isFocused) iconTint else Color.White
                    )
                }
            }
        }

        // The caption sits 8dp below the card, fills the column width and is cut to two lines with
        // an ellipsis. Its z-index of 0 keeps it under the enlarged card.
        if (subText != null) Text(
            text = subText,
            fontSize = 12.sp,
            color = Color.Gray,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .zIndex(0f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
