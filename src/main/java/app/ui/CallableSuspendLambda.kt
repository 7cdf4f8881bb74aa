/*
 * Runs a Callable inside a coroutine and hands the outcome to a waiting continuation: the returned
 * value resumes it normally, and any thrown Throwable resumes it with that failure.
 */
package app.ui

import java.util.concurrent.Callable
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class CallableSuspendLambda(
    private val callable: Callable<Any?>,
    private val continuation: CancellableContinuation<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            continuation.resumeWith(Result.success(callable.call()))
        } catch (th: Throwable) {
            continuation.resumeWith(Result.failure(th))
        }
    }
}
