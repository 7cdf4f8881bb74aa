package app.ui

import androidx.compose.runtime.MutableState

/* Subscribes a collector that copies each new list into the state, then suspends
 * until cancelled, at which point the subscription is always released. */
suspend fun collectFlow(
    flow: ReadOnlyList<Any>,
    state: MutableState<List<Any>>,
) {
    val collector = ListCollector(state)
    // The collector stays subscribed until this coroutine is cancelled.
    flow.subscribe(collector, true)
    try {
        // Never returns normally; cancellation runs the finally block, which releases the
        // collector.
        DelayHelper.awaitCancellation()
    } finally {
        flow.unsubscribe(collector)
    }
}
