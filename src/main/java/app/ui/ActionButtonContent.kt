/*
 * Supplies the content of a row-scoped action button. While the shared focus state reports
 * loading, it draws a 14 dp spinner; otherwise it shows a bold 12 sp "add" label. Both values are
 * read from state objects, so a change to either redraws this content.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ActionButtonContent(private val state: ChannelListFocusState) : @Composable ((RowScope) -> Unit) {
    @Composable
    override fun invoke(scope: RowScope) {
        if (state.isLoading.value) {
            // The spinner colour contrasts with the theme: black when dark theme is on, white
            // otherwise.
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = if (state.darkTheme.value) Color.Black else Color.White
            )
        } else {
            Text(
                stringResource(AppStrings.add),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
