/*
 * Renders content through SaveableContent with the given saveable state holder, as a callable
 * composable.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder

class SaveableStateContent(
    private val holder: SaveableStateHolder,
    private val content: @Composable (() -> kotlin.Unit)
) {
    @Composable
    operator fun invoke() = SaveableContent(holder, content)
}
