package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.awaitCancellation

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
        awaitCancellation()
    } finally {
        flow.unsubscribe(collector)
    }
}
