// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import kotlinx.coroutines.channels.ChannelSegment

private object SegmentCreator : Function2<Long, ChannelSegment<Any?>, ChannelSegment<Any?>> {
        override fun invoke(id: Long, prev: ChannelSegment<Any?>): ChannelSegment<Any?> {
            // Reuses prev's channel; the !! throws if prev has none.
            return ChannelSegment(id, prev, prev.channel!!, 0)
        }
    }
