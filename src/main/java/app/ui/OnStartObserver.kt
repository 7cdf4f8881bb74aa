/*
 * Lifecycle observer that runs its deferred action exactly once, on the first ON_START event.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class OnStartObserver(
    private val lifecycle: Lifecycle,
    private val action: DeferredAction
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_START) {
            // The observer is removed before the action runs, so it cannot fire again even if the
            // action causes further lifecycle events.
            lifecycle.removeObserver(this)
            action.run()
        }
    }
}
