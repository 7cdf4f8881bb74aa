/*
 * Fills a lazy list with one item per channel group, using the items overload that takes a count,
 * a key factory, a content-type factory and an item renderer.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope

import com.vt.hibrowser.activity.iptv.FocusArea

class LazyRowContent(
    private val channelGroups: List<ChannelGroup>,
    private val selected: Int,
    private val area: FocusArea,
    private val onSelect: (Int) -> Unit,
    private val extra: Int,
    private val title: String
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // If IndexedItemListener.instance is null, the key argument is null and items keep
        // position-based identity.
        scope.items(
            channelGroups.size,
            IndexedItemListener.instance?.let { listener -> IndexedItemAction(listener, channelGroups) },
            ListElementAccessor(channelGroups),
            SuggestionItemContent(channelGroups, selected, area, onSelect, extra, title)
        )
    }
}
