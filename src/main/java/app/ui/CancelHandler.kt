/*
 * Cancels a child continuation when its parent job is cancelled. For a reusable continuation it
 * first loops with compare-and-set on the shared reusable state of the dispatched continuation, so
 * a continuation that is currently claimed receives the cause instead of being cancelled.
 */
package app.ui

import kotlin.PublishedApi
import kotlin.jvm.JvmField
import kotlinx.coroutines.internal.DispatchedContinuation

/**
 * Cancels the child continuation once its parent job is cancelled. A claimed reusable
 * continuation keeps the cause instead of being cancelled right away.
 */
@PublishedApi
internal class CancelHandler(
    @JvmField val cancellable: ReusableCancellableContinuation<*>,
) : CancelHandlerBase() {
    override fun onCancel(cause: Throwable?) {
        val valueCause = cancellable.getResult(job)
        if (cancellable.isReusable()) {
            val dispatched = cancellable.delegate as DispatchedContinuation<*>
            while (true) {
                val updater = DispatchedContinuation.updater
                val state = updater.get(dispatched)
                // A claimed slot stores the cause and returns without dispatching any cancellation
                // from here.
                if (state == REUSABLE_CLAIMED) {
                    if (updater.compareAndSet(dispatched, REUSABLE_CLAIMED, valueCause)) {
                        return
                    }
                } else if (state is Throwable) {
                    // A stored Throwable means a cause is already waiting, so this call adds
                    // nothing.
                    return
                } else if (updater.compareAndSet(dispatched, state, null)) {
                    break
                }
            }
        }
        cancellable.dispatchCancel(valueCause)
        if (!cancellable.isReusable()) {
            cancellable.detachChild()
        }
    }
}
