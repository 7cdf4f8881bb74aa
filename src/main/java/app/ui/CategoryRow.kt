package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.vt.hibrowser.activity.iptv.FocusArea

/**
 * The channel viewer's row of categories ([FavoritesListContent]): each with its channel count,
 * lit while the categories are the [focusArea] and it is the [selectedIndex], tinted while it is
 * only selected. The keys stay with the screen, so no category takes the focus; a tap reports its index.
 */
@Composable
fun CategoryRow(
    items: List<ChannelGroup>,
    selectedIndex: Int,
    focusArea: FocusArea,
    listState: LazyListState,
    focusRequester: FocusRequester,
    onItemClick: (Int) -> Unit
) {
    LazyRow(
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        modifier = Modifier.focusRequester(focusRequester)
    ) {
        itemsIndexed(items) { index, group ->
            val isSelected = index == selectedIndex
            Box(
                modifier = Modifier
                    .pointerInput(index) { detectTapGestures(onTap = { onItemClick(index) }) }
                    .background(
                        when {
                            isSelected && focusArea == FocusArea.CATEGORIES -> Color.White.copy(alpha = 0.3f)
                            isSelected -> AppColors.accent.copy(alpha = 0.5f)
                            else -> Color.White.copy(alpha = 0.1f)
                        },
                        RoundedCornerShape(16.dp)
                    )
            ) {
                GroupCategoryItemContent(group, isSelected, isSelected && focusArea == FocusArea.CATEGORIES)
            }
        }
    }
}
