/*
 * Continuation for a suspended StateStore.setState call. On resumption it records the incoming
 * result, sets the resume flag, and re-enters setState with null arguments and itself as the
 * continuation.
 */
package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SetStateCollectContinuation(
    private val stateHolder: StateStore<Any?>,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var lastResult: Any? = null
    var lastKey: Any? = null
    var lastValue: Any? = null
    var collector: StateStore<*>? = null
    var stateBits: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        lastResult = result
        // Flag the label so the state machine resumes instead of restarting
        stateBits = stateBits or Integer.MIN_VALUE
        // Whatever setState returns, including a further suspension marker, is handed back to the
        // caller unchanged.
        return stateHolder.setState(null, null, this)
    }
}
