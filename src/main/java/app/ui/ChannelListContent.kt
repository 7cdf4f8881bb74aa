package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.vt.hibrowser.activity.iptv.FocusArea
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.ViewMode

class ChannelListContent(
    private val channels: List<IPTVChannel>,
    private val selectedIndex: Int,
    private val focusArea: FocusArea,
    private val currentChannel: IPTVChannel?,
    private val favoriteIds: Set<Long>,
    private val viewMode: ViewMode,
    private val names: Map<Long, String>,
    private val isLoading: Boolean,
    private val onChannelClick: (IPTVChannel) -> Unit,
    private val flags: Int,
    private val onChannelLongClick: (IPTVChannel) -> Unit,
    private val extraFlags: Int
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Item count, keys and content all index into the same channels list.
        val itemCount = channels.size
        val keySelector = ChannelIdSelector.selector
        // With no selector the key is null, so the lazy list keys items by position and loses item
        // identity when the list reorders.
        // The selector only ever sees this list's channels, and its ids are never null.
        @Suppress("UNCHECKED_CAST")
        val itemKey = if (keySelector != null) { keySelector.let { IndexedItemLambda(it as (Int, Any?) -> Any?, channels) } } else null
        val contentType = channelKeys(channels)
        @Suppress("UNCHECKED_CAST")
        lazyListScope.items(itemCount, itemKey as ((Int) -> Any)?, contentType, channelItemContent(channels, selectedIndex, focusArea, currentChannel, favoriteIds, viewMode, names, isLoading, onChannelClick, flags, onChannelLongClick, extraFlags))
    }
}
