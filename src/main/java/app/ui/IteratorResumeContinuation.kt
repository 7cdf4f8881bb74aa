/*
 * Holds the state of a suspended FlowHelper.SuspendHelper.iterate call. The iterator, current
 * value, last result and label persist across suspension. Each resume stores the result, sets the
 * label's top bit and re-enters iterate with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class IteratorResumeContinuation<T>(owner: FlowHelper.SuspendHelper, completion: Continuation<Any?>) :
        ContinuationImpl(completion) {
    var value: Serializable? = null
    var iterator: Iterator<*>? = null
    var result: Any? = null
    var label: Int = 0
    val owner: FlowHelper.SuspendHelper = owner

    override fun invokeSuspend(p0: Any?): Any? {
        result = p0
        this.label = this.label or Int.MIN_VALUE
        return FlowHelper.SuspendHelper.iterate(owner, null, null, this)
    }
}
