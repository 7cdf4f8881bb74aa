package app.ui

import java.util.concurrent.Callable
import kotlin.Result
import app.ui.dg
import app.ui.t9

class CallableSuspendLambda(
    private val callable: Callable<Any?>,
    private val continuation: t9<Any?>
) : suspend (dg) -> Unit {
    override suspend fun invoke(scope: dg) {
        // Whatever call() returns or throws, Errors included, is handed to continuation instead of
        // escaping invoke.
        try {
            continuation.resumeWith(Result.success(callable.call()))
        } catch (th: Throwable) {
            continuation.resumeWith(Result.failure(th))
        }
    }
}
