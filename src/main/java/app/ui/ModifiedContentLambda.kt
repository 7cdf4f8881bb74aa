/*
 * Captures padding, modifier and color so that a call to ChannelListComposable.ModifiedContent can
 * be passed around and invoked later.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ModifiedContentLambda(private val horizontalPadding: Float, private val modifier: Modifier, private val color: Long, private val verticalPadding: Float) {
    @Composable
    operator fun invoke() {
        ChannelListComposable.ModifiedContent(horizontalPadding, modifier, color, verticalPadding)
    }
}
