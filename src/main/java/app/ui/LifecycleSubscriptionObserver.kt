/*
 * Ties the subscription for key to a lifecycle. While the owner is RESUMED, key is subscribed with
 * replayLast. In any earlier state it is unsubscribed, and on DESTROYED the observer also removes
 * itself.
 */
package app.ui

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleSubscriptionObserver(
    private val lifecycle: Lifecycle,
    private val subscriptions: ChannelSubscriptions<Any>,
    private val key: Any,
    private val replayLast: Boolean
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Branches on the owner's current state, not on the event, so an ON_PAUSE that leaves the
        // owner STARTED unsubscribes.
        when (source.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> {
                // Removal is from the lifecycle passed to the constructor, not from
                // source.lifecycle.
                lifecycle.removeObserver(this)
                subscriptions.unsubscribe(key)
            }
            Lifecycle.State.INITIALIZED,
            Lifecycle.State.CREATED,
            Lifecycle.State.STARTED -> {
                subscriptions.unsubscribe(key)
            }
            Lifecycle.State.RESUMED -> {
                subscriptions.subscribe(key, replayLast)
            }
            else -> {}
        }
    }
}
