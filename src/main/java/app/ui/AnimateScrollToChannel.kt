package app.ui

import androidx.compose.foundation.lazy.LazyListState

/**
 * 带动画滚动通道列表的挂起函数
 * @param channelGroups 频道组列表
 * @param screenState UI状态
 * @param channelListState 频道列表滚动状态
 */
suspend fun animateScrollToChannel(
    channelGroups: List<ChannelGroup>,
    screenState: IptvScreenState,
    channelListState: LazyListState
) {
    // Animates only when currentPage is a valid group index; with no groups it never scrolls.
    if (channelGroups.isNotEmpty() && screenState.currentPage.value in channelGroups.indices) {
        channelListState.animateScrollToItem(screenState.currentPage.value)
    }
}
