package app.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that contains only distinct sequential elements from the upstream
 * flow by function [areEquivalent].
 */
class DistinctUntilChangedFlow<T>(
    private val upstream: Flow<T>,
    @JvmField val areEquivalent: (Any?, Any?) -> Boolean
) : Flow<T> {
    @JvmField
    val keySelector: (T) -> Any? = { it }

    override suspend fun collect(collector: FlowCollector<T>) {
        var previousKey: Any? = NULL
        upstream.collect { value ->
            val key = keySelector(value)
            // The NULL sentinel means nothing has been emitted yet, so the first value always
            // passes. A real null is a valid key.
            if (previousKey === NULL || !areEquivalent(previousKey, key)) {
                // Updated only on emission, so each value is compared with the last value emitted,
                // not the last one received.
                previousKey = key
                collector.emit(value)
            }
        }
    }
}
