package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

// Channels of the selected group: the first 200 without a query, otherwise up to 100
// whose name or group title contains the query.
internal class ChannelFilterLambda(
    private val query: String,
    private val groupIndex: Int,
    private val groups: List<ChannelGroup>
) : () -> List<IPTVChannel> {
    override fun invoke(): List<IPTVChannel> {
        // An out-of-range group index gives an empty list rather than throwing.
        var channels: List<IPTVChannel> = groups.getOrNull(groupIndex)?.channels ?: emptyList<IPTVChannel>()
        val term = query
        // A query of only whitespace counts as no query.
        val result = if (term.isBlank()) {
            channels.take(200)
        } else {
            // Matching is case-sensitive; a channel without a group title can match only on its
            // name.
            channels.filter { ch ->
                ch.name.contains(term) || (ch.groupTitle?.contains(term) == true)
            }.take(100)
        }
        return result
    }
}
