package app.ui

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits for completion of the task without blocking a thread.
 *
 * This suspending function is cancellable.
 * If the [Job] of the current coroutine is cancelled or completed while this suspending function is waiting, this function
 * *immediately* resumes with [CancellationException].
 *
 * Note, that [Task] does not provide an API to cancel it. Cancelling the coroutine that is waiting on
 * the task just stops waiting for the task and completes resulting in a [CancellationException] during the resumption
 * of this function, but the underlying task itself is not cancelled. The [Task] will still complete,
 * and may complete successfully.
 */
suspend fun <T> Task<T>.await(): T {
    // An already finished task returns or throws at once, without registering a listener.
    if (isComplete) {
        val e = exception
        return if (e == null) {
            // A cancelled task carries no exception, so cancellation is checked only after
            // exception is null.
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                @Suppress("UNCHECKED_CAST")
                result as T
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor, TaskCompleteListener(cont))
    }
}
