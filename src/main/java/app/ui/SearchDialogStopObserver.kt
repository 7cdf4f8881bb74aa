/*
 * Lifecycle observer that hides the search dialog once its owner stops, by setting the shared
 * Compose state to false.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchDialogStopObserver(private val showSearchDialogState: MutableState<Boolean>) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            // The write is posted to the main dispatcher, so it runs after this callback returns
            // rather than inside it.
            CoroutineScope(Dispatchers.Main).launch {
                showSearchDialogState.value = false
            }
        }
    }
}
