package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vt.hibrowser.activity.iptv.IPTVChannel
import kotlinx.coroutines.delay

/**
 * 加载下一页通道的副作用
 * @param listState 列表滚动状态
 * @param channels 通道列表
 * @param page 当前页码
 * @param total 总通道数
 * @param onPageLoad 页面加载回调
 */
suspend fun loadNextPageEffect(
    listState: LazyListState,
    channels: SnapshotStateList<IPTVChannel>,
    page: Int,
    total: Int,
    onPageLoad: (Int) -> Unit
) {
    val layoutInfo = listState.layoutInfo
    if (layoutInfo.visibleItemsInfo.isNotEmpty()) {
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
        // Loads page + 1 when the last visible item nears the list end and items remain past (page
        // + 1) * 50; page 2, total 160: 150 < 160.
        if ((lastVisibleItem?.index ?: 0) >= channels.size - 3 && (page + 1) * 50 < total) {
            delay(50L)
            onPageLoad(page + 1)
        }
    }
}
