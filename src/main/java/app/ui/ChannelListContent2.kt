package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.vt.hibrowser.activity.iptv.IPTVChannel
import kotlin.jvm.functions.Function1

/**
 * Builds the [LazyListScope] content for the channel list area: the pinned
 * "last played" row, the channels (or an empty message) and a footer while
 * more pages of 50 channels exist.
 */
class ChannelListContent2(private val sourceId : Int, private val state : IptvScreenState, private val channels : List<IPTVChannel>, private val onChannelClick : Function1<IPTVChannel, Unit>) : Function1<LazyListScope, Unit>
{
    override fun invoke(p1 : LazyListScope)
    {
        val pending = state.pendingSelection.value
        // The last-played row is shown only while the pending selection is still in the channel
        // list.
        if(pending != null && state.channels.contains(pending))
        {
            p1.item { LastPlayedItem(pending) }
        }
        if(state.channels.isEmpty()) { p1.item { EmptyChannelMessage(state) } }
        else
        {
            p1.items(state.channels.size, null, SnapshotListGetter(state.channels)) { index -> IptvChannelItem(sourceId, state, state.channels, onChannelClick, index) }
            // The footer shows while more pages of 50 remain. With 120 channels: offset 0 gives 50
            // < 120 (footer), offset 2 gives 150 ≥ 120 (no footer).
            if((state.scrollOffset + 1) * 50 < channels.size) { p1.item(content = ListFooterContent.footer) }
        }
    }
}
