package app.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow which will emit all items from the source flow, and also
 * catch all exceptions, passing it as [Throwable] into the [catchAction] callback.
 */
class CatchingFlow<T>(
    private val upstream: Flow<T>,
    private val catchAction: suspend (FlowCollector<T>, Throwable) -> Unit
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        val cause = upstream.collectSafely(collector)
        // catchAction runs only when collectSafely returns a cause, and it gets the same collector
        // so it can still emit values.
        if (cause != null) {
            catchAction.invoke(collector, cause)
        }
    }
}
