/*
 * One-shot lifecycle observer: it expects ON_CREATE as its first event, unregisters itself, then
 * asks the provider to restore state.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.SavedStateHandlesProvider as SavedStateRestorer

class OnCreateObserver(
    private val provider: SavedStateRestorer
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Any other event throws IllegalStateException, leaving the observer registered.
        check(event == Lifecycle.Event.ON_CREATE) {
            "Next event must be ON_CREATE, it was $event"
        }

        source.lifecycle.removeObserver(this)

        provider.restoreState()
    }
}
