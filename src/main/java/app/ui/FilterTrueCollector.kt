/*
 * Forwards a value to the wrapped collector only when it is true; each value is cast to Boolean,
 * so non-Boolean values throw.
 */
package app.ui

import kotlinx.coroutines.flow.FlowCollector

class FilterTrueCollector<T>(val delegate: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value as Boolean) {
            delegate.emit(value)
        }
    }
}
