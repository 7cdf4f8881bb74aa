/*
 * Reacts to each emitted triple of flags by scrolling one of two requesters' targets into view
 * after an 800 ms pause, and does nothing unless the first flag is true.
 */
package app.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class BringIntoViewCollector(
        private val bringIntoViewRequester: BringIntoViewRequester,
        private val bringIntoViewRequester2: BringIntoViewRequester
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        bringIntoViewWhenFocused(value)
    }
    suspend fun bringIntoViewWhenFocused(triple: Triple<Boolean, Boolean, Boolean>) {
        val (isFull, isGroup, isFave) = triple
        if (isFull) {
            if (isGroup || isFave) {
                // The pause suspends emit, so the flow collecting into this object waits the full
                // 800 ms before it takes its next value.
                delay(800)
                try {
                    // When the second and third flags are both true, the second wins and only the
                    // first requester is used.
                    if (isGroup) {
                        bringIntoViewRequester.bringIntoView()
                    } else if (isFave) {
                        bringIntoViewRequester2.bringIntoView()
                    }
                } catch (_: Exception) {
                }
            }
        }
    }
}
