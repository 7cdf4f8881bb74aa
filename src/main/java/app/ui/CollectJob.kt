/*
 * Opens the source's channel in the given scope and forwards its values to the sink.
 */
package app.ui

internal suspend fun collectJob(scope: CoroutineScope2, sink: ValueSink<Any>, source: FlowProvider<Any>) {
    emitFromChannel(sink, source.openChannel(scope), true)
}
