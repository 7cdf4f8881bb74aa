/*
 * Collects the upstream through a CountingCollector with a limit of 1, ending quietly when that
 * collector aborts.
 */
package app.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GuardedFlow<T>(private val upstream: Flow<T>) : Flow<T> {
    private val count: Int = 1

    override suspend fun collect(collector: FlowCollector<T>) {
        val owner = Any()
        val i = kotlin.jvm.internal.Ref.IntRef()
        try {
            upstream.collect(CountingCollector(i, count, collector, owner))
        } catch (e: AbortException) {
            // The identity check against this call's fresh token swallows only its own abort; any
            // other owner's abort is rethrown.
            if (e.owner !== owner) throw e
        }
    }
}
