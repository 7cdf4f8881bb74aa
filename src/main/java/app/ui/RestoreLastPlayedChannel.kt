/*
 * Clamps currentPage to the available groups, then stores the last played channel as the pending
 * selection. When the index cache is in one exact idle state, it also moves currentPage to the
 * group that holds that channel.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVRepository

/**
 * 恢复上次播放频道的挂起函数
 * @param channelGroups 频道组列表
 * @param screenState UI状态
 * @param repository IPTV仓库
 */
suspend fun restoreLastPlayedChannel(
    channelGroups: List<ChannelGroup>,
    screenState: IptvScreenState,
    repository: IPTVRepository
) {
    if (channelGroups.isNotEmpty() && screenState.currentPage >= channelGroups.size) {
        screenState.currentPage = channelGroups.size - 1
    } else if (channelGroups.isEmpty()) {
        screenState.currentPage = 0
    }
    // With no groups there is nothing to restore, so the repository is never queried.
    if (channelGroups.isEmpty()) return
    val channel = repository.getLastPlayedChannel()
    screenState.pendingSelection.value = channel
    // 仅在索引缓存处于初始空闲状态时，才按上次播放的频道定位所在分组
    if (ChannelIndexCache.pendingLoads == 0 && ChannelIndexCache.pendingWrites == 0 && 
        ChannelIndexCache.isReady && ChannelIndexCache.version == 0 && ChannelIndexCache.entries.isEmpty() &&
        channel != null
    ) {
        // The first group containing a channel with the same id wins, so a channel found in groups
        // 1 and 3 gives 1. No match gives -1, which leaves currentPage unchanged.
        val pageIndex = channelGroups.indexOfFirst { group ->
            group.channels.any { it.id == channel.id }
        }
        if (pageIndex != -1) {
            screenState.currentPage = pageIndex
        }
    }
}
