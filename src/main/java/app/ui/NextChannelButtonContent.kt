/*
 * Lays out a next-channel button's label as one centered row inside a box that fills the available
 * space. Text is black and bold when dark is true, otherwise white and normal weight. When
 * showChannelInfo is true, a smaller, slightly translucent channel text follows the label after a
 * 6 dp gap.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Contenido del botón de siguiente canal: texto centrado y, opcionalmente, número y título del canal
@Composable
fun NextChannelButtonContent(
    dark: Boolean,
    str: String,
    showChannelInfo: Boolean,
    currentChannel: Int,
    channelTitle: String
) {
    // The Box centers the row vertically, and the row itself spans the full width.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // fillMaxWidth with Center arrangement centers the label and the optional channel text
        // together as one group.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // textAlign Center only matters when the label wraps onto several lines within its own
            // width.
            Text(
                text = str,
                color = if (dark) Color.Black else Color.White,
                fontSize = 14.sp,
                fontWeight = if (dark) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center
            )
            // When this is false the row holds only the label, so the label alone is centered.
            if (showChannelInfo) {
                Spacer(modifier = Modifier.width(6.dp))
                // For example, currentChannel 5 and channelTitle "News" render as "(5 - News)", at
                // alpha 0.8 on black or 0.9 on white.
                Text(
                    text = "(" + currentChannel + " - " + channelTitle + ")",
                    color = if (dark) Color.Black.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.9f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
