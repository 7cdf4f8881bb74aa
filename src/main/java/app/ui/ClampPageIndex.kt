/*
 * Keeps scrollOffset and pageIndex inside the bounds of the given channel list. scrollOffset is
 * lowered to the last page, and pageIndex is lowered to the last channel, or set to zero when the
 * list is empty.
 */
package app.ui

import com.vt.hibrowser.TVBro.Companion as AppScope
import com.vt.hibrowser.activity.iptv.IPTVChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 校正页码索引的挂起函数
 * @param screenState UI状态
 * @param pagerConfig 分页配置
 * @param channels 频道列表
 */
suspend fun clampPageIndex(
    screenState: IptvScreenState,
    pagerConfig: PagerConfig,
    channels: List<IPTVChannel>
) {
    // This is the last zero-based page: 45 channels with pageSize 20 give (45-1)/20 = 2, and an
    // empty list gives 0.
    val maxPage = if (channels.size > 0) (channels.size - 1) / pagerConfig.pageSize else 0
    if (screenState.scrollOffset.value > maxPage) screenState.scrollOffset.value = maxPage
    if (screenState.pageIndex.value >= channels.size && channels.size > 0) {
        screenState.pageIndex.value = channels.size - 1
    } else if (channels.isEmpty()) {
        // An empty list always resets pageIndex to 0, even when it was already 0.
        screenState.pageIndex.value = 0
    }
    if (channels.size > (screenState.scrollOffset.value + 1) * 50) {
        // 在后台计算下一页的范围，结果未被使用
        AppScope.applicationScope.launch(Dispatchers.IO) {
            val nextPage = screenState.scrollOffset.value + 1
            val start = nextPage * pagerConfig.pageSize
            val end = Math.min(start + pagerConfig.pageSize, channels.size)
        }
    }
}
