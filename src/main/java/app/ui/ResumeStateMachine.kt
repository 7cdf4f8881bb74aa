/*
 * Lock-free state machine kept in one volatile field that changes only through STATE_UPDATER
 * compare-and-set. The field holds a marker (stateReg, stateCompleted, stateCancelled), a Waiter,
 * a ResumableContinuation, or an immutable list of waiters. addWaiter and cancel each re-read the
 * field, pick a transition, and retry the CAS while the field still holds the value they read.
 */
package app.ui

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlin.PublishedApi

@PublishedApi
internal class ResumeStateMachine<R> : CancelCallback, ResumeTarget, CancellationObserver {

    @Volatile
    private var `state$volatile`: Any? = null

    /**
     * Adds [waiter] to the waiting list.
     *
     * @return `1` once the waiter was added, `2` if cancelled, `3` if already completed.
     */
    fun addWaiter(waiter: Any?): Int {
        while (true) {
            val updater = STATE_UPDATER
            val current = updater.get(this)
            // While a ResumableContinuation is stored the loop spins, re-reading until another
            // thread replaces it.
            if (current is ResumableContinuation<*>) {
                continue
            }
            if (current == stateCompleted || current is ResumeStateMachine<*>.Waiter) {
                return 3
            }
            if (current == stateCancelled) {
                return 2
            }
            if (current == stateReg) {
                val list = listOf(waiter)
                do {
                    if (updater.compareAndSet(this, current, list)) {
                        return 1
                    }
                } while (updater.get(this) === current)
                continue
            }
            if (current !is List<*>) {
                throw IllegalStateException("Unexpected state: $current")
            }
            // A new list is built, e.g. [a] plus b gives [a, b], and installed only if the field
            // still holds [a]; holders of the old list never see it change.
            val list = (current as Collection<Any?>) + waiter
            do {
                if (updater.compareAndSet(this, current, list)) {
                    return 1
                }
            } while (updater.get(this) === current)
        }
    }

    inner class Waiter

    override fun tryResume(token: Any?, idempotent: Any?): Boolean {
        val result: Int =  addWaiter(token)
        return result == 0
    }

    override fun cancel(cause: Throwable?) {
        while (true) { // lock-free loop
            val updater = STATE_UPDATER
            val resumedStateOld = updater.get(this)

            // Completion wins; every other state, including a waiter list, is overwritten by
            // stateCancelled.
            if (resumedStateOld === stateCompleted) return  // already done -- did not cancel

            val resumedStateNew = stateCancelled
            do {
                if (updater.compareAndSet(this, resumedStateOld, resumedStateNew)) {
                    return
                }
            } while (updater.get(this) === resumedStateOld)
        }
    }

    override fun onCancellation(handler: CancellationHandler<*>, cause: Int) {
    }

    companion object {
        /**
         * Binds by the field name "state$volatile", so renaming that property breaks class
         * initialization.
         */
        @JvmField
        val STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            ResumeStateMachine::class.java, Any::class.java, "state\$volatile"
        )
    }
}
