/*
 * Holds a value and passes every assignment to a set of observer callbacks, which are added
 * through lifecycle-bound subscriptions. The class also works as a property delegate, so a
 * property declared with by reads and writes through value.
 */
package app.ui

import androidx.compose.ui.util.fastForEachReversed
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty

open class ObservableState<T>(value: T) : ChannelSubscriptions<(T) -> Unit> {
    /**
     * A linked set ignores a callback that is already present and keeps the order in which
     * callbacks were added.
     */
    private val observers = linkedSetOf<(T) -> Unit>()
    open var value: T = value
        set(value) {
            // Every assignment notifies the observers, even when the new value equals the old one.
            field = value
            notifyObservers()
        }

    operator fun getValue(thisRef: Any, prop: KProperty<*>): T = value
    operator fun setValue(thisRef: Any, prop: KProperty<*>, newValue: T) {
        value = newValue
    }

    override fun notifyObserver(observer: (T) -> Unit) {
        observer(value)
    }

    open fun notifyObservers() {
        // It iterates over a copied snapshot, newest observer first, so a callback can unsubscribe
        // during notification without changing the list being walked.
        getObservers().toList().fastForEachReversed { it(value) }
    }

    override fun subscribe(
        lifecycle: Lifecycle,
        observer: (T) -> Unit,
    ) {
        subscribe(lifecycle, true, observer)
    }

    override fun subscribe(
        lifecycleOwner: LifecycleOwner,
        observer: (T) -> Unit,
    ) {
        subscribe(lifecycleOwner.lifecycle, true, observer)
    }

    override fun subscribe(
        lifecycleOwner: LifecycleOwner,
        initialize: Boolean,
        observer: (T) -> Unit,
    ) {
        subscribe(lifecycleOwner.lifecycle, initialize, observer)
    }

    override fun subscribe(
        lifecycle: Lifecycle,
        initialize: Boolean,
        observer: (T) -> Unit,
    ) {
        // All overloads end here, and those without a flag pass true; this method does not add to
        // observers directly but hands the lifecycle, this state, the callback and the flag to the
        // registered wrapper.
        lifecycle.addObserver(LifecycleSubscriptionObserver(lifecycle, this, observer, initialize))
    }

    override fun unsubscribe(observer: (T) -> Unit) {
        getObservers().remove(observer)
    }

    override fun getObservers(): LinkedHashSet<(T) -> Unit> = observers
}
