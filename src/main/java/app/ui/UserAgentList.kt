/*
 * Lists the user agent names under a title in a scrolling column. Each row is built by the lambda
 * that LazyItemsIndexedLambda returns, which receives the selected index, the whole list and both
 * callbacks.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Title and one row per user agent; choosing a row reports its index and closes the dialog.
 */
@Composable
fun UserAgentList(
    titleRes: Int,
    selectedIndex: Int,
    userAgents: List<String>,
    onDismiss: () -> Unit,
    onSelect: (Int) -> Unit
) {
    Column(modifier = Modifier.padding(24.dp)) {
        Text(
            text = stringResource(titleRes),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The item value is ignored and only the index is passed on, together with the full
            // list. The returned lambda is called at once with this item scope.
            itemsIndexed(userAgents) { index, _ ->
                LazyItemsIndexedLambda(selectedIndex, userAgents, onDismiss, onSelect)(this, index)
            }
        }
    }
}
