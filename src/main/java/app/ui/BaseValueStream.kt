/*
 * Collects by wrapping the caller's collector with the current coroutine context and running the
 * producer block against that wrapper. It then calls releaseIntercepted on the wrapper whether the
 * block finishes or throws.
 */
package app.ui

import kotlin.coroutines.coroutineContext

abstract class BaseValueStream<T : Any?> : ValueStream<T> {
    override suspend fun collect(collector: ValueCollector<in T>) {
        val safeCollector = SafeFlowCollector(collector, coroutineContext)
        try {
            // runs the stream's producer block against the wrapped collector
            (this as BlockValueStream<T>).block(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
