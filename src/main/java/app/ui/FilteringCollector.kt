package app.ui

/**
 * Forwards each value downstream while the predicate holds;
 * aborts the flow on the first value that fails it.
 */
class FilteringCollector<T>(
    private val predicate: suspend (T) -> Boolean,
    private val downstream: kotlinx.coroutines.flow.FlowCollector<T>
) : kotlinx.coroutines.flow.FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (predicate.invoke(value)) {
            downstream.emit(value)
        } else {
            // Ends collection at the first failing value; that value is never forwarded
            // downstream.
            throw AbortException(this)
        }
    }
}
