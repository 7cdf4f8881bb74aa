/*
 * Keeps every field in a snapshot-backed Compose holder, so writes made through the update methods
 * or by direct value assignment trigger recomposition of any composable that read them. The value
 * getters return the current snapshot value.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * Holds local UI state for the IPTV screen including query, paging, visibility, and
 * channel lists.
 */
class IptvScreenState {
    val query: MutableState<String> = mutableStateOf("")
    val currentPage: MutableState<Int> = mutableStateOf(0)
    val pageIndex: MutableState<Int> = mutableStateOf(0)
    val scrollOffset: MutableState<Int> = mutableStateOf(0)
    val visible: MutableState<Boolean> = mutableStateOf(true)
    /**
     * Snapshot list, so adding and removing channels is observed by readers, not only replacing
     * the list.
     */
    val channels: SnapshotStateList<IPTVChannel> = mutableStateListOf()
    val channelIndexMap: SnapshotStateMap<Int, Int> = mutableStateMapOf()
    val loadedAt: MutableState<Long> = mutableStateOf(0L)
    val pendingSelection: MutableState<Any?> = mutableStateOf(null)

    /**
     * Each getter reads .value, so calling it during composition subscribes the caller to later
     * changes.
     */
    fun scrollOffsetValue(): Int = scrollOffset.value

    fun pageIndexValue(): Int = pageIndex.value

    fun currentPageValue(): Int = currentPage.value

    fun isVisible(): Boolean = visible.value

    /**
     * Update methods write unconditionally; with the default structural policy of mutableStateOf,
     * writing an equal value does not trigger recomposition.
     */
    fun updateScrollOffset(value: Int) {
        scrollOffset.value = value
    }

    fun updatePageIndex(value: Int) {
        pageIndex.value = value
    }

    fun updateCurrentPage(value: Int) {
        currentPage.value = value
    }
}
