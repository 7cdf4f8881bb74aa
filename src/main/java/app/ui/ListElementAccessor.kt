package app.ui

import app.ui.ChannelGroup as Download2

// Reads the element at the index and always yields null
class ListElementAccessor(private val list: List<Download2>) : Function1<Int, Download2?> {
    override operator fun invoke(index: Int): Download2? {
        // An out-of-range index still throws, even though the element is discarded.
        list[index]
        return null
    }
}
