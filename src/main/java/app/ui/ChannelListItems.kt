package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.activity.iptv.FocusArea
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.ViewMode

/** Content types of the channel viewer's list ([ChannelListContent]): every row has the same one. */
fun channelKeys(channels: List<IPTVChannel>): (Int) -> Any? = { null }

/**
 * A row of the channel viewer's list ([ChannelListContent]): the channel's number and name, white
 * while the channel list is the focus area and [selectedIndex] is this row, framed while it plays,
 * and a star for a favourite (in FAVORITES mode [favoriteIds] holds the channels marked for
 * removal). A tap plays it, a long press toggles the favourite; the keys stay with the screen,
 * so the row takes no focus. [names], [isLoading] and the two flag words are taken as the list
 * passes them; the row draws without them.
 */
fun channelItemContent(
    channels: List<IPTVChannel>,
    selectedIndex: Int,
    focusArea: FocusArea,
    currentChannel: IPTVChannel?,
    favoriteIds: Set<Long>,
    viewMode: ViewMode,
    names: Map<Long, String>,
    isLoading: Boolean,
    onChannelClick: (IPTVChannel) -> Unit,
    flags: Int,
    onChannelLongClick: (IPTVChannel) -> Unit,
    extraFlags: Int
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val channel = channels[index]
    val highlighted = index == selectedIndex && focusArea == FocusArea.CHANNELS
    val playing = channel.id == currentChannel?.id
    val favorite = if (viewMode == ViewMode.FAVORITES) channel.id !in favoriteIds else channel.isFavorite
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(channel) {
                detectTapGestures(onTap = { onChannelClick(channel) }, onLongPress = { onChannelLongClick(channel) })
            }
            .background(if (highlighted) Color.White else Color.Transparent, RoundedCornerShape(6.dp))
            .border(1.dp, if (playing) AppColors.accent else Color.Transparent, RoundedCornerShape(6.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val color = if (highlighted) Color.Black else Color.White
        Text(text = "${index + 1}", color = color.copy(alpha = 0.7f), fontSize = 13.sp)
        Text(
            text = channel.name,
            color = color,
            fontSize = 15.sp,
            fontWeight = if (playing) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        if (favorite) Text(text = "⭐", fontSize = 13.sp)
    }
}
