/*
 * Composable list item that shows one line of small, medium-weight text naming the last played
 * channel, with 6 dp of space below it.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vt.hibrowser.activity.iptv.IPTVChannel

@Composable
private fun LazyItemScope.LastPlayedItem(channel: IPTVChannel) {
    // Only the channel name varies, because it is placed into a fixed label.
    Text(
        text = "📺 Last played: ${channel.name}",
        style = MaterialTheme.typography.bodySmall,
        color = AppColors.lastPlayedText,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(bottom = 6.dp)
    )
}
