/*
 * Wraps an upstream flow so each collection sends values through a FilteringCollector built from
 * transform. An AbortException owned by that same collector is swallowed, ending collection
 * normally, and any other exception propagates.
 */
package app.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatchingFlow2(
    private val upstream: Flow<Any?>,
    private val transform: suspend (Any?) -> Boolean
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val exception = FilteringCollector(
            transform,
            collector
        )
        try {
            upstream.collect(exception)
        } catch (abortException: AbortException) {
            // Solo se absorbe la interrupción lanzada por este mismo colector
            if (abortException.owner !== exception) {
                // An abort owned by a different collector keeps propagating so that collector can
                // handle it.
                throw abortException
            }
        }

    }

}
