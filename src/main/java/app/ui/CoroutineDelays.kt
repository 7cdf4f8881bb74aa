// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Coroutine delay helpers.
 *
 * Provides:
 * - delay(millis): Suspends the current coroutine for the specified duration
 * - awaitCancellation: Suspends indefinitely, only resolving on cancellation
 */
object CoroutineDelays {

    /**
     * Suspends the current coroutine for the specified number of milliseconds.
     */
    @JvmStatic
    suspend fun delay(timeMillis: Long) {
        // Zero or negative waits return without suspending or dispatching.
        if (timeMillis <= 0L) {
            return
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            if (timeMillis < Long.MAX_VALUE) {
                // With Long.MAX_VALUE no resume is scheduled, so the coroutine waits until it is
                // cancelled.
                findDelay(continuation.context).scheduleResumeAfterDelay(timeMillis, continuation)
            }
        }
    }

    /**
     * Suspends the current coroutine for the given duration, rounded up to whole milliseconds.
     */
    @JvmStatic
    suspend fun delayDuration(duration: Duration) {
        // Adding just under 1 ms rounds up: 1 ns gives 1 ms, 1.5 ms gives 2 ms, and exactly 2 ms
        // stays 2 ms. An infinite duration gives Long.MAX_VALUE, which waits forever.
        val ms = if (duration.isPositive()) (duration + 999999L.toDuration(DurationUnit.NANOSECONDS)).inWholeMilliseconds else 0L
        delay(ms)
    }

    /**
     * Suspends the current coroutine until it is cancelled.
     */
    @JvmStatic
    suspend fun awaitCancellation(): Nothing {
        // The continuation is never resumed, so only cancellation ends this, by throwing
        // CancellationException.
        suspendCancellableCoroutine<Nothing> {}
    }

    /**
     * Finds the [Delay] element of this [CoroutineContext]
     * or falls back to the default Delay implementation.
     * This is used internally by [delay].
     */
    @JvmStatic
    fun findDelay(context: CoroutineContext): Delay {
        // A dispatcher that implements Delay schedules its own timing. Otherwise DefaultDelay is
        // used.
        return context[ContinuationInterceptor] as? Delay
            ?: DefaultDelay
    }
}
