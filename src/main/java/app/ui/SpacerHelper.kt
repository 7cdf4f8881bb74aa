package app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Gaps between composables; sizes are dp. */
object SpacerHelper {
    /** A square gap, so it spaces items the same way in a Row and in a Column. */
    @Composable
    fun spacer(size: Int, modifier: Modifier = Modifier) {
        Spacer(modifier.size(size.dp))
    }

    @Composable
    fun spacer(size: Dp, modifier: Modifier = Modifier) {
        Spacer(modifier.size(size))
    }

    /** A horizontal gap in a Row. */
    @Composable
    fun horizontalSpacer(width: Float, modifier: Modifier = Modifier) {
        Spacer(modifier.width(width.dp))
    }
}
