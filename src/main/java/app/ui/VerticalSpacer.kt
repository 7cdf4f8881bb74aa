package app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Gaps between composables: VerticalSpacer(16), VerticalSpacer(8.dp), VerticalSpacer(24f) or
 * VerticalSpacer.spacer(), whose default gap is 12dp. Numbers are dp. The gap is square, because
 * callers put it between the items of a Column and of a Row alike.
 */
object VerticalSpacer {
    @Composable
    fun spacer(height: Dp = 12.dp, modifier: Modifier = Modifier) {
        Spacer(modifier.size(height))
    }

    @Composable
    operator fun invoke(height: Dp, modifier: Modifier = Modifier) {
        spacer(height, modifier)
    }

    @Composable
    operator fun invoke(height: Int, modifier: Modifier = Modifier) {
        spacer(height.dp, modifier)
    }

    @Composable
    operator fun invoke(height: Float, modifier: Modifier = Modifier) {
        spacer(height.dp, modifier)
    }
}
