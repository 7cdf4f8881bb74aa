/*
 * Flow that wraps each collector in a FlowCollectorAdapter, giving it the action and a done flag
 * created fresh for every collect call.
 */
package app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OnceFlow(
  val upstream: Flow<Any?>,
  val action: suspend (Any?) -> Any?,
) : Flow<Any?> {

  public override suspend fun collect(collector: FlowCollector<Any?>) {
    val done = Ref.BooleanRef()
    upstream.collect(FlowCollectorAdapter(done, collector, action))
  }
}
