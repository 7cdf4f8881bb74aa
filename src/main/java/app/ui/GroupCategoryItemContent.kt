/*
 * Composable tile for one channel group: a centered column with the group name above a count of
 * its channels. The name takes at most two lines and is cut with an ellipsis. Either the selected
 * or the highlighted flag switches both texts to the highlighted color and makes the name bold.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun GroupCategoryItemContent(group: ChannelGroup, selected: Boolean, highlighted: Boolean) {
    Column(
        Modifier.padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = group.name,
            color = if (selected || highlighted) AppColors.highlightedText else AppColors.normalText,
            fontWeight = if (selected || highlighted) FontWeight.Bold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = "${group.channels.size} channels",
            color = if (selected || highlighted) AppColors.highlightedText else AppColors.normalText,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
