package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * A set of observers of type [O]. Lifecycle-bound subscriptions are attached while the owner is
 * resumed and dropped otherwise (see [LifecycleSubscriptionObserver]).
 */
interface ChannelSubscriptions<out O> {
    fun getObservers(): LinkedHashSet<@UnsafeVariance O>

    /** Delivers the current value to one observer. */
    fun notifyObserver(observer: @UnsafeVariance O)

    /** Adds the observer; with [initialize] it gets the current value at once. */
    fun subscribe(observer: @UnsafeVariance O, initialize: Boolean) {
        getObservers().add(observer)
        if (initialize) notifyObserver(observer)
    }

    fun subscribe(lifecycle: Lifecycle, observer: @UnsafeVariance O)

    fun subscribe(lifecycleOwner: LifecycleOwner, observer: @UnsafeVariance O)

    fun subscribe(lifecycleOwner: LifecycleOwner, initialize: Boolean, observer: @UnsafeVariance O)

    fun subscribe(lifecycle: Lifecycle, initialize: Boolean, observer: @UnsafeVariance O)

    fun unsubscribe(observer: @UnsafeVariance O)
}
