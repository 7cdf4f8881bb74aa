/*
 * Suspending function object that collects the upstream flow's source into the given collector.
 */
package app.ui

import kotlinx.coroutines.flow.FlowCollector

internal class CollectorLambda(private val upstream: UpstreamFlow<Any, Any>) : suspend (FlowCollector<Any>) -> Unit {
    override suspend operator fun invoke(item: FlowCollector<Any>) {
        upstream.collectSource(item)
    }
}
