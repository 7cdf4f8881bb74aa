/*
 * A coroutine scope bound to a Lifecycle, whose context is cancelled once the lifecycle is
 * DESTROYED. The caller must register it as an observer for onStateChanged to run.
 */
package app.ui

import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal class LifecycleCoroutineScopeImpl(
    private val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext
) : CoroutineScope, LifecycleEventObserver {

    init {
        // A scope built after destruction is cancelled at once.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            coroutineContext.cancel()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Since DESTROYED is the lowest state, only DESTROYED matches; the scope unregisters
        // itself before cancelling.
        if (lifecycle.currentState <= Lifecycle.State.DESTROYED) {
            lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}
