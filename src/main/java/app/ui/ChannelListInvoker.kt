/*
 * Passes every one of its sixteen arguments, unchanged and by name, to `channel`, and returns
 * whatever `channel` returns. Callers get one named entry point to the channel list that does no
 * work of its own.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.vt.hibrowser.activity.iptv.FocusArea
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.ViewMode

/**
 * Because it is an extension on ColumnScope, it can only be called inside a Column's content, and
 * that same scope is the receiver that `channel` runs in.
 */
@Composable
fun ColumnScope.ChannelListInvoker(
	channels: List<IPTVChannel>,
	listState: LazyListState,
	categories: List<ChannelCategory>,
	selectedCategoryIndex: Int,
	focusArea: FocusArea,
	focusedChannel: IPTVChannel?,
	focusedCategoryIndex: Int,
	isPlaylistPage: Boolean,
	programNames: Map<Long, String>,
	favoriteIds: Set<Long>,
	viewMode: ViewMode,
	selectedCategoryName: String,
	query: String,
	activePlaylistTitle: String,
	onChannelClick: (IPTVChannel) -> Unit,
	onToggleFavorite: (IPTVChannel) -> Unit
) = channel(
	channels = channels,
	listState = listState,
	categories = categories,
	selectedCategoryIndex = selectedCategoryIndex,
	focusArea = focusArea,
	focusedChannel = focusedChannel,
	focusedCategoryIndex = focusedCategoryIndex,
	isPlaylistPage = isPlaylistPage,
	programNames = programNames,
	favoriteIds = favoriteIds,
	viewMode = viewMode,
	selectedCategoryName = selectedCategoryName,
	query = query,
	activePlaylistTitle = activePlaylistTitle,
	onChannelClick = onChannelClick,
	onToggleFavorite = onToggleFavorite
)
