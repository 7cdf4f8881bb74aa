/*
 * Smoothly scrolls the page list to the selection's slot within its page, but only while
 * isVisible() is false and channels is non-empty.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState

/**
 * 带动画滚动页面列表的挂起函数
 * @param screenState UI状态
 * @param pagerConfig 分页配置
 * @param pageListState 页面列表滚动状态
 */
suspend fun animateScrollToPage(
    screenState: IptvScreenState,
    pagerConfig: PagerConfig,
    pageListState: LazyListState
) {
    if (!screenState.isVisible() && screenState.channels.isNotEmpty()) {
        // The remainder is the slot within the current page, e.g. pageSize 20 and pageIndex 45
        // give 5.
        val pageIndex = screenState.pageIndex.value % pagerConfig.pageSize
        if (pageIndex < screenState.channels.size) {
            pageListState.animateScrollToItem(pageIndex)
        }
    }
}
