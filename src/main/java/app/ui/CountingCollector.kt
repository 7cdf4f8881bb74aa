/*
 * Counts emissions in a shared IntRef and forwards each value downstream, routing the value that
 * reaches limit through emitLast together with marker.
 */
package app.ui

import app.ui.FlowEmitUtils.emitValue as emitLast
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector as ValueCollector

class CountingCollector<T>(val counter: Ref.IntRef, val limit: Int, val downstream: ValueCollector<in T>, val marker: Any) : ValueCollector<T> {
    override suspend fun emit(value: T) {
        val ref = counter.element + 1
        counter.element = ref
        // With limit 3, the first and second emits pass straight through and the third goes to
        // emitLast.
        if (ref < limit) {
            downstream.emit(value)
        } else {
            emitLast(downstream, value, marker)
        }
    }
}
