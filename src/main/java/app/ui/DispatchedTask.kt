// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.CompletedExceptionally as CompletedWithException
import kotlinx.coroutines.CoroutinesInternalError as FatalCoroutineException
import kotlinx.coroutines.Job as Cancellable
import kotlinx.coroutines.SchedulerTask
import kotlinx.coroutines.isCancellableMode
import kotlinx.coroutines.updateUndispatchedCompletion as topmostCoroutine
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Resumes a continuation once a scheduler runs it. Subclasses supply the delegate and take the
 * state, and run() turns that state into a success, a failure or a cancellation.
 */
@PublishedApi
internal abstract class DispatchedTask<T>(
    @JvmField var resumeMode: Int
) : SchedulerTask() {

    abstract fun getDelegate(): Continuation<T>

    abstract fun takeState(): Any?

    internal open fun onCancellation(state: Any?, cause: CancellationException?) {}

    /**
     * A state wrapped as CompletedWithException yields its cause. Any other state, null included,
     * yields null and is treated as a success.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedWithException)?.cause

    @Suppress("UNCHECKED_CAST")
    internal open fun <T> getSuccessfulResult(state: Any?): T = state as T


    /**
     * With neither throwable it returns at once. With both, the second is added as suppressed to
     * the first. The result is reported as fatal against the delegate's context.
     */
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception == null && finallyException == null) return
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val reason = exception ?: finallyException!!
        val baseMsg = "Fatal exception in coroutines machinery for $this. " +
            "Please read KDoc to 'handleFatalException' method and report this incident to maintainers"
        handleCoroutineException(getDelegate().context, FatalCoroutineException(baseMsg, reason))
    }

    public final override fun run() {
        val holder = taskContext
        var finallyExceptionBox: Result<Unit>
        try {
            // The delegate must be a DispatchedContinuation. Any other type throws
            // ClassCastException here, and the outer catch reports that as fatal.
            val delegate = getDelegate() as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val oldValue = delegate.countOrElement
            val context = continuation.context
            // Installs the context's thread elements before resuming. The token it returns is
            // handed back to restoreThreadContext in the finally below.
            val countOrElement = updateThreadContext(context, oldValue)
            val stateWrapper = if (countOrElement !== NO_THREAD_ELEMENTS) {
                continuation.topmostCoroutine(context, countOrElement)
            } else null
            try {
                val ctx = continuation.context
                val stateValue = takeState()
                val exception = getExceptionalResult(stateValue)
                // The job is looked up only for a non-exceptional state in a cancellable resume
                // mode, so an exception already in the state wins over a cancellation.
                val go = if (exception == null && resumeMode.isCancellableMode) {
                    ctx[Cancellable]
                } else null
                // A job that is no longer active turns even a successful state into a failure with
                // the job's cancellation cause. onCancellation sees the state first.
                if (go != null && !go.isActive) {
                    val cancelCause = go.getCancellationException()
                    onCancellation(stateValue, cancelCause)
                    continuation.resumeWith(Result.failure(cancelCause))
                } else if (exception != null) {
                    continuation.resumeWith(Result.failure(exception))
                } else {
                    continuation.resumeWith(Result.success(getSuccessfulResult(stateValue)))
                }
            } finally {
                // The thread context is restored when there is no wrapper or when the wrapper
                // reports its context can be cleared. Otherwise restoring is left to the wrapper.
                if (stateWrapper == null || stateWrapper.clearThreadContext()) {
                    restoreThreadContext(context, countOrElement)
                }
            }
        } catch (e: Throwable) {
            // Any throwable raised while resuming is reported as fatal, and any throwable from
            // touching holder is attached to it as suppressed.
            finallyExceptionBox = try {
                holder.javaClass
                Result.success(Unit)
            } catch (thr: Throwable) {
                Result.failure(thr)
            }
            handleFatalException(e, finallyExceptionBox.exceptionOrNull())
            return
        }
        finallyExceptionBox = try {
            holder.javaClass
            Result.success(Unit)
        } catch (th: Throwable) {
            Result.failure(th)
        }
        handleFatalException(null, finallyExceptionBox.exceptionOrNull())
    }
}
