/*
 * Wraps the bookmark dialog content in a full-size elevated surface that forwards submissions to
 * onSubmit and hands the dismiss callback to a secondary-press detector on that surface.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

class BookmarkDialogContent2(
    private val bits: Int,
    onDismiss: () -> Unit,
    private val onSubmit: (FavoritesItem) -> Unit
) {
    private val diss = onDismiss

    @Composable
    operator fun invoke() {
        androidx.compose.material3.Surface(
            modifier = androidx.compose.ui.Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // The key is Unit, so this block is not restarted when the surface recomposes.
                    SecondaryPressDetector3(diss)
                },
            color = AppColors.surface,
            tonalElevation = 4.dp
        ) {
            BookmarkDialogContent(onSubmit).Content()
        }
    }
}
