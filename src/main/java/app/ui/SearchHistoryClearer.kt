/*
 * Clears the stored searches of the ActiveModel2 instance taken from ActiveModelsRepository,
 * resets that instance, and reports the result in a short toast. Both outcomes store their toast
 * in ToastHolder, so each new message cancels the one before it.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchHistoryClearer(
    private val context: Context
) {
    fun clearSearchHistory() {
        try {
            // If clearSearches throws, reset is skipped and only the failure toast appears.
            val activeModel2 = ActiveModelsRepository.get(ActiveModel2::class, context)
            activeModel2.clearSearches()
            activeModel2.reset()
            // The toast is launched on Dispatchers.Main in a fresh scope, so this method can
            // return before the toast is shown.
            CoroutineScope(Dispatchers.Main).launch {
                // Replace any toast that is still showing
                ToastHolder.toast?.cancel()
                val toast = Toast.makeText(context, StringResources.search_history_cleared, Toast.LENGTH_SHORT)
                ToastHolder.toast = toast
                toast?.show()
            }
        } catch (e: Exception) {
            // Failures from the repository lookup, clearSearches or reset all end up here; the
            // stack trace is printed after the failure toast has been queued.
            val errorMessage = StringResources.failed_to_clear_search_history
            CoroutineScope(Dispatchers.Main).launch {
                ToastHolder.toast?.cancel()
                val toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT)
                ToastHolder.toast = toast
                toast?.show()
            }
            e.printStackTrace()
        }
    }
}
