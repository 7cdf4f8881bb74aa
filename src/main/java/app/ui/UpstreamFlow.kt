/*
 * Base for a flow stage that reads from the upstream flow, built on ga with a capacity, context
 * and overflow setting. Subclasses supply collectUpstream, and both the channel path g and direct
 * collection route into it.
 */
package app.ui

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.JvmField
import app.ui.D40
import app.ui.N7
import app.ui.SS
import app.ui.Tf
import app.ui.Uf
import app.ui.Vs
import app.ui.Ws
import app.ui.fY
import app.ui.ga
import app.ui.ia
import app.ui.ja
import app.ui.mb0
import app.ui.zd0

abstract class UpstreamFlow<S, T>(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: N7,
    @JvmField val flow: Vs<S>
) : ga<T>(context, capacity, onBufferOverflow) {
    /**
     * Wraps the scope in D40 and passes it to collectUpstream as the collector.
     */
    final override suspend fun g(scope: fY<in T>) {
        collectUpstream(D40(scope))
    }

    final override suspend fun collect(collector: Ws<in T>) {
        // The fast paths apply only when e equals -3; any other value goes through ga's collect.
        if (e == -3) {
            val collectContext = coroutineContext
            // If the fold over c yields false, c is added onto the collector's context; otherwise
            // Tf.a combines the two.
            val newContext = if (!c.fold(false, Uf.c)) {
                collectContext.plus(c)
            } else {
                Tf.a(collectContext, c, false)
            }
            // Same context: collect the upstream directly
            if (newContext == collectContext) {
                collectUpstream(collector)
                return
            }
            // Same dispatcher: switch the context without dispatching
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Collectors that are already D40 or SS pass through as they are; others are
                // wrapped in zd0 with the current context.
                val emitter = if (collector !is D40<*> && collector !is SS)
                    zd0(collector, coroutineContext)
                else {
                    collector
                }
                ia.a(newContext, emitter, mb0.b(newContext), ja(this, null))
                return
            }
        }
        // Reached when the dispatchers differ or e is not -3.
        super.collect(collector)
    }

    final override fun toString(): String {
        return "$flow -> ${super.toString()}"
    }

    /**
     * Subclasses read the upstream flow here and emit into the given collector.
     */
    abstract suspend fun collectUpstream(collector: Ws<in T>)
}
