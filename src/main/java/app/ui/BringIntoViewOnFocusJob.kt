/*
 * Collects a snapshot flow of the focus state's three flags into BringIntoViewCollector, which
 * only sees a triple when it differs from the previous one.
 */
package app.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.snapshotFlow

class BringIntoViewOnFocusJob(
        private val focusState: ChannelListFocusState,
        private val bringIntoViewRequester: BringIntoViewRequester,
        private val bringIntoViewRequester2: BringIntoViewRequester
) {
    /**
     * Does not return on its own; collection ends only when the calling coroutine is cancelled.
     */
    suspend operator fun invoke() {
        snapshotFlow(
(FocusStateSnapshot(focusState)))
                .collect(
                        BringIntoViewCollector(
                                bringIntoViewRequester,
                                bringIntoViewRequester2
                        )
                )
    }
}
