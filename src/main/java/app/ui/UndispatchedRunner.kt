// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package app.ui

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally as FailedState
import kotlinx.coroutines.internal.ScopeCoroutine as ScopedCoroutine
import kotlinx.coroutines.unboxState

// Runs the block on the caller's thread without dispatching. Returns COROUTINE_SUSPENDED when the
// block suspends or the coroutine still waits for its children; otherwise returns the final state,
// rethrowing the cause when it completed with a failure.
fun runUndispatched(
    completion: ScopedCoroutine<*>,
    receiver: ScopedCoroutine<*>,
    block: Function2<ScopedCoroutine<*>, ScopedCoroutine<*>, Any?>
): Any? {
    // A throw becomes a FailedState, so it passes through makeCompletingOnce and reaches the caller the
    // same way as a returned value.
    val result: Any? = try {
        block.invoke(receiver, completion)
    } catch (e: Throwable) {
        FailedState(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = completion.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is FailedState) {
        throw state.cause
    }
    return state.unboxState()
}
