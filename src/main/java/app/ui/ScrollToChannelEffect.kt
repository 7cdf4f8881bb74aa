/*
 * Jumps both lists without animation after a 10 ms delay. The channel list goes to currentPage
 * when that is a valid group index. The page list goes to the selection's slot within its page
 * while isVisible() is false.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay

/**
 * 滚动通道列表到当前选中通道的副作用
 * @param channelGroups 频道组列表
 * @param screenState UI状态
 * @param channelListState 频道列表滚动状态
 * @param pagerConfig 分页配置
 * @param pageListState 页面列表滚动状态
 */
suspend fun scrollToChannelEffect(
    channelGroups: List<ChannelGroup>,
    screenState: IptvScreenState,
    channelListState: LazyListState,
    pagerConfig: PagerConfig,
    pageListState: LazyListState
) {
    // 短暂延迟后再滚动
    delay(10L)
    if (channelGroups.isNotEmpty() && screenState.currentPage.value in channelGroups.indices) {
        channelListState.scrollToItem(screenState.currentPage.value)
    }
    
    if (!screenState.isVisible() && screenState.channels.isNotEmpty()) {
        // For example, pageSize 20 and pageIndex 45 give slot 5.
        val pageIndex = screenState.pageIndex.value % pagerConfig.pageSize
        if (pageIndex < screenState.channels.size) {
            pageListState.scrollToItem(pageIndex)
        }
    }
}
