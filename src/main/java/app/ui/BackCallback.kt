// Uses the library's own internal members and shows an internal library type in a public member,
// which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE")

package app.ui

import java.util.concurrent.CopyOnWriteArrayList
import androidx.activity.Cancellable
import androidx.activity.BackEventCompat as BackEventData

/**
 * Only handleOnBackPressed must be overridden; the other hooks do nothing by default.
 */
public abstract class BackCallback public constructor(enabled: Boolean) {

    public var onBackCancelledCallback: (() -> Unit)? = null

    /** Set the {@link #handleOnBackPressed()} callback as enabled or disabled */
    public var handleOnBackCancelled = enabled
    public val cancellables = CopyOnWriteArrayList<Cancellable>()


    public open fun handleOnBackProgressed(backEvent: BackEventData) { }

    public open fun onBackCancelled() { }

    public open fun handleOnBackStarted(backEvent: BackEventData): Unit {}

    public abstract fun handleOnBackPressed()

    /**
     * Cancels every registered cancellable.
     */
    public fun remove() {
        // Iteration runs over a snapshot, so a cancellable may remove itself from the list without
        // failing.
        cancellables.forEach { it.cancel() }
    }
}
