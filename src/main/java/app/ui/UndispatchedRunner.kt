package app.ui

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Runs the block on the caller's thread without dispatching. Returns COROUTINE_SUSPENDED when the
// block suspends or the coroutine still waits for its children; otherwise returns the final state,
// rethrowing the cause when it completed with a failure.
fun runUndispatched(
    completion: ScopedCoroutine,
    receiver: ScopedCoroutine,
    block: Function2<ScopedCoroutine, ScopedCoroutine, Any?>
): Any? {
    // A throw becomes a FailedState, so it passes through tryComplete and reaches the caller the
    // same way as a returned value.
    val result: Any? = try {
        block.invoke(receiver, completion)
    } catch (e: Throwable) {
        FailedState(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = completion.tryComplete(result)
    if (state === JobStates.WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is FailedState) {
        throw state.cause
    }
    return JobStates.unwrap(state)
}
