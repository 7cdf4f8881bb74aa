/*
 * Wraps a continuation so that it reports a supplied context, while resuming and stack-frame
 * lookups still go to the wrapped continuation.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Оборачивает продолжение, подменяя его контекст переданным.
 */
class ContextContinuation<T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {
    /**
     * Debug stack walks continue into the delegate's frame when it has one, and this wrapper adds
     * no element of its own.
     */
    override val callerFrame: CoroutineStackFrame? get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }
}
