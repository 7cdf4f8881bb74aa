/*
 * Forwards each lifecycle state change to a generated adapter as two callMethods passes, first
 * with false and then with true, both given no logger.
 */
package app.ui

import androidx.lifecycle.GeneratedAdapter as StateAdapter
import androidx.lifecycle.Lifecycle as StateHolder
import androidx.lifecycle.LifecycleEventObserver as StateChangeObserver
import androidx.lifecycle.LifecycleOwner as StateOwner

class GeneratedAdapterObserver(
    private val generatedAdapter: StateAdapter
) : StateChangeObserver {
    /**
     * Calls the adapter's generated methods for the event, then its ON_ANY ones.
     */
    override fun onStateChanged(
        source: StateOwner,
        event: StateHolder.Event
    ) {
        generatedAdapter.callMethods(source, event, false, null)
        generatedAdapter.callMethods(source, event, true, null)
    }
}
