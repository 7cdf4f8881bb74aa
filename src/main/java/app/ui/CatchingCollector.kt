/*
 * Wraps an upstream flow so an action runs once it ends: with the thrown error, which is rethrown
 * afterwards, or with a null cause after normal completion.
 */
package app.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.currentCoroutineContext

private class CatchingCollector(
    private val upstream: Flow<Any?>,
    private val catchAction: suspend FlowCollector<Any?>.(Throwable?) -> Unit
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        try {
            upstream.collect(collector)
        } catch (e: Throwable) {
            invokeSafely(FailureResult(e), catchAction, e)
            throw e
        }
        // Upstream completed normally: run the action with a null cause
        val userCollector = SafeFlowCollector(collector, currentCoroutineContext())
        try {
            userCollector.catchAction(null)
        } finally {
            // The finally block releases the wrapper even when the action itself throws.
            userCollector.releaseIntercepted()
        }
    }
}
