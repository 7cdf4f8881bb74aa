/*
 * Runs a blocking block from inside a coroutine while a completion handler is registered on the
 * scope's Job, so that cancelling the parent can end the call. The handle is released once the
 * block finishes. An InterruptedException from the wait is rethrown as a CancellationException.
 */
package app.ui

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

class BlockingCallLambda(
    private val block: () -> Any?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val context = scope.coroutineContext
        try {
            val job = BufferArrays.requireJob(context)
            val parentHandle = ParentJobHandle(job)
            // CompletionAwareJob takes the handle directly through its internal hook; any other
            // Job receives it wrapped in a ThrowableHandlerReference.
            parentHandle.handle = if (job is CompletionAwareJob) job.invokeOnCompletionInternal(true, true, parentHandle) else job.invokeOnCompletion(true, true, ThrowableHandlerReference(parentHandle))

            while (true) {
                val state = ParentJobHandle.state.get(parentHandle)
                when (state) {
                    // In state 0 the block runs only after the compareAndSet succeeds; otherwise
                    // the loop reads the state again.
                    0 -> if (!ParentJobHandle.state.compareAndSet(parentHandle, state, 0)) continue
                    2, 3 -> {}
                    else -> {
                        ParentJobHandle.onState(state)
                        throw NullPointerException()
                    }
                }
                try {
                    return block()
                } finally {
                    // Runs whether block returns or throws.
                    parentHandle.release()
                }
            }
        } catch (e: InterruptedException) {
            // initCause keeps the original interruption visible in the stack trace.
            throw CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e)
        }
    }
}
