/*
 * Composable function object that draws a card inside a column that wraps its content height, is
 * padded by 4 dp and centres its children horizontally. The card has a fixed 110 by 65 dp size, is
 * scaled by cardWidth and is filled with MoreChannelsCardContent built from cornerRadius and
 * borderWidth. The elevation state controls two things together: when true, the card gets a white
 * 3 dp rounded border and an 8 dp shadow, and when false it gets neither.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * cardWidth is used as a scale factor; border and elevation both follow readState(elevation).
 */
class MoreChannelsCardContent2(
    private val cardWidth: Float,
    private val elevation: MutableState<Boolean>,
    private val cornerRadius: String,
    private val borderWidth: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Scaling is applied after sizing, so the layout slot stays 110 by 65 dp while the
            // drawn card grows or shrinks; for example, a cardWidth of 1.1 draws it at about 121
            // by 71.5 dp.
            val cardModifier = Modifier
                .size(width = 110.dp, height = 65.dp)
                .scale(cardWidth)

            // The border uses the same 12 dp corner shape as the card, so the outline follows the
            // card's rounded edge.
            val finalModifier = if (readState(elevation)) {
                cardModifier.border(3.dp, Color.White, RoundedCornerShape(12.dp))
            } else {
                cardModifier
            }

            Card(
                modifier = finalModifier,
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = if (readState(elevation)) 8.dp else 0.dp
                )
            ) {
                // Passes the Card's column scope as the receiver to the content built from
                // cornerRadius and borderWidth.
                MoreChannelsCardContent(cornerRadius, borderWidth)(this)
            }
        }
    }
}
