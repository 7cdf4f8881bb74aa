/*
 * Draws one favorite IPTV channel tile. A transparent, scaled card holds the channel body drawn by
 * FavoriteChannelCardContent, and a 4 dp gap separates it from a name label of the same width. The
 * selectedState flag decides whether the card is raised, so changing that state redraws the tile
 * with or without a shadow.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.vt.hibrowser.activity.iptv.IPTVChannel

class FavoriteChannelCardContent2(
    private val scale: Float,
    private val channel: IPTVChannel,
    private val selectedState: MutableState<Boolean>,
    private val channelIndex: Int
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.wrapContentHeight().padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The scale modifier comes after size, so the card keeps a 110x65 dp layout slot while
            // its drawing grows or shrinks. For example, with scale 1.1 it draws about 121x71.5 dp
            // and the neighbouring tiles do not move.
            Card(
                modifier = Modifier.size(width = 110.dp, height = 65.dp).scale(scale),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(defaultElevation = if (isFlagSet(selectedState)) 8.dp else 0.dp),
                content = { with(FavoriteChannelCardContent(channel)) { FavoriteChannelCardContent() } }
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The label is a single line that is cut off with an ellipsis at 110 dp, matching the
            // card width so long names stay under their tile.
            Text(
                text = channel.name,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                modifier = Modifier.width(110.dp)
            )
        }
    }
}
