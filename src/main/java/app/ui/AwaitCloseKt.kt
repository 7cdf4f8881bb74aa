package app.ui

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until this producer is closed, then invokes [block], also when the wait ends with an exception.
 * Throws [IllegalStateException] if it is not invoked from the producer's own coroutine.
 */
internal suspend inline fun ProducerScope<*>.awaitClose2(crossinline block: () -> Unit) {
    check(this === coroutineContext[Job]) {
        "awaitClose() can only be invoked from the producer context"
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        // block runs in finally, so it also runs when the wait is cancelled and
        // suspendCancellableCoroutine throws instead of returning.
        block()
    }
}
