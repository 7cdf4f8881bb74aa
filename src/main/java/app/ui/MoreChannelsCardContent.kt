/*
 * Draws a card that fills its parent: a dark rounded box with a vertical gradient from opaque to
 * 80% alpha, and a white horizontal-ellipsis icon centred above the title.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card content for "more channels": a gradient background with a centered icon and title.
 */
class MoreChannelsCardContent(
    private val title: String,
    private val contentFlags: Int
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The gradient and the 12dp rounded shape are set in one background call, so the shape
        // affects only the painted background and does not clip the children.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF2D2D2D),
                            Color(0xFF2D2D2D).copy(alpha = 0.8f)
                        )
                    ),
                    shape = RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The inner column also fills the box, so Arrangement.Center and CenterHorizontally
            // centre the icon and title together in both directions.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The fixed 24dp size keeps the icon the same size whatever the title's font size,
                // and the description gives accessibility services a label.
                Icon(
                    imageVector = Icons.Default.MoreHoriz,
                    contentDescription = "More",
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
                // An 8dp gap separates icon and title, so the centred group is 24dp plus 8dp plus
                // the height of the title text.
                Spacer(Modifier.height(8.dp))
                // White 14sp medium text stands out against the dark gradient; with no maxLines
                // set, a long title wraps onto more lines.
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
