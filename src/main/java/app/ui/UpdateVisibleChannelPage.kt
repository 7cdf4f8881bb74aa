/*
 * Replaces visibleChannels with the slice of channels for page scrollOffset. The update is skipped
 * when the same ids are already shown in the same order, and the list is changed on the main
 * dispatcher.
 */
package app.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vt.hibrowser.activity.iptv.IPTVChannel
import kotlin.collections.emptyList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新可见频道页面的挂起函数
 * @param pagerConfig 分页配置
 * @param scrollOffset 滚动偏移量
 * @param channels 频道列表
 * @param visibleChannels 可见频道列表
 */
suspend fun updateVisibleChannelPage(
    pagerConfig: PagerConfig,
    scrollOffset: Int,
    channels: List<IPTVChannel>,
    visibleChannels: SnapshotStateList<IPTVChannel>
) {
    // With pageSize 20 and scrollOffset 2 the slice is [40, 60), capped at channels.size, so 45
    // channels give [40, 45).
    val startIndex = scrollOffset * pagerConfig.pageSize
    val endIndex = Math.min(startIndex + pagerConfig.pageSize, channels.size)
    
    // 避免频繁更新相同的列表
    if (visibleChannels.isNotEmpty() && 
        visibleChannels.size == endIndex - startIndex && 
        startIndex < channels.size &&
        visibleChannels.indices.all { visibleChannels[it].id == channels[startIndex + it].id }) {
        return
    }
    
    // 截取当前页的频道
    val newChannels = if (startIndex < channels.size) {
        channels.subList(startIndex, endIndex)
    } else {
        // A start past the end of the list yields an empty page, which leaves visibleChannels
        // cleared.
        emptyList()
    }
    
    // 切换到主线程更新UI相关的列表
    withContext(Dispatchers.Main) {
        visibleChannels.clear()
        if (newChannels.isNotEmpty()) {
            visibleChannels.addAll(newChannels)
        }
    }
}
