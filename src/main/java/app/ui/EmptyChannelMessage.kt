/*
 * Shows a centred placeholder row inside a lazy list when no channels are listed. The wording
 * depends on whether a search query is active.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.EmptyChannelMessage(channelsState: IptvScreenState) {
	// An empty or whitespace-only query such as "  " counts as no search, so the category message
	// is shown.
	val message = if (channelsState.query.value.isBlank()) {
		"No channels in this category"
	} else {
		"No matching channels found"
	}

	// The Box fills the row's width so the centred text sits in the middle of the list.
	Box(
		modifier = Modifier
			.fillMaxWidth()
			.padding(24.dp),
		contentAlignment = Alignment.Center
	) {
		Text(
			text = message,
			color = AppColors.secondaryText,
			style = MaterialTheme.typography.bodyMedium
		)
	}
}
