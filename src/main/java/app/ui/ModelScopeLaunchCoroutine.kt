/*
 * Starts favorites loading on the view model's scope only when _context is positive.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.launch

class ModelScopeLaunchCoroutine(
    private val _context: Int,
    private val viewModel: BookmarksModel,
    private val context: Context
) {
    suspend operator fun invoke() {
        if (_context > 0) {
            // launch returns without waiting, so invoke finishes before LoadFavoritesAction runs
            // on the background dispatcher; for zero or negative _context nothing is started.
            viewModel.modelScope.launch(
                CoroutineDispatchers.background,
                block = LoadFavoritesAction(true, viewModel, context)
            )
        }
    }
}
