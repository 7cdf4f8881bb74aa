/*
 * Emits one value to the collector, then always throws AbortException built from scope.
 */
package app.ui

import kotlinx.coroutines.flow.FlowCollector

object FlowEmitUtils {
    suspend fun <T> emitValue(collector: FlowCollector<T>, value: T, scope: Any) {
        collector.emit(value)
        throw AbortException(scope)
    }
}
