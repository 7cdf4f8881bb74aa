/*
 * Feeds the three flags, as a snapshot flow, to a BringIntoViewScrollCollector built from both
 * requesters and the scroll state.
 */
package app.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.snapshotFlow

/** When [shouldApply], collects the flag triple and brings the matching target into view. */
suspend fun ScrollIntoViewOnFlags(
    shouldApply: Boolean,
    enabled: Boolean,
    hasStart: Boolean,
    hasEnd: Boolean,
    startRequester: BringIntoViewRequester,
    endRequester: BringIntoViewRequester,
    scrollState: ScrollState
) {
    // When shouldApply is false, nothing is collected.
    if (!shouldApply) return
    // The supplier only returns captured values and reads no snapshot state.
    val flow = snapshotFlow(BooleanTripleSupplier(enabled, hasStart, hasEnd))
    val collector = BringIntoViewScrollCollector(
        startRequester = startRequester,
        endRequester = endRequester,
        scrollState = scrollState
    )
    flow.collect(collector)
}
