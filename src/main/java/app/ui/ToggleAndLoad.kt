package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click handler that toggles the state and launches a coroutine on the IO dispatcher
 * to update the tab.
 */
class ToggleAndLoad(
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean?>,
    private val tab: WebTabState,
    private val url: String
) : () -> Unit {

    /**
     * The flag flips at once on the calling thread, so the UI changes before the IO work starts.
     * Null becomes false.
     */
    override fun invoke() {
        // Toggle loading state; an unset value counts as true
        loadingState.value = !(loadingState.value ?: true)

        // Launch coroutine in the enclosing scope to perform IO work
        scope.launch(Dispatchers.IO) {
            // This runs in the given scope and ends when that scope is cancelled.
            updateAdBlockCount(tab, url, loadingState)
        }
    }
}
