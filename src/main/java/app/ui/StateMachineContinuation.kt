/*
 * Continuation for a suspending call. On resumption it stores the result, sets the top bit of
 * label and calls Ys.c again, passing itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref
import app.ui.Ys

class StateMachineContinuation<T> : ContinuationImpl {
    var resultRef: Ref.ObjectRef<T>? = null
    var result: Any? = null
    var label = 0

    constructor() : super(null) {
        throw NullPointerException()
    }

    constructor(completion: Continuation<Any?>?) : super(completion)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return Ys.c(this, null, null)
    }
}
