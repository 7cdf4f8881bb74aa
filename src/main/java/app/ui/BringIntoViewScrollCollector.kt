/*
 * Turns each (ready, start, end) emission into one scroll pass; start wins when both flags are
 * set, and an emission that is not ready or names no target returns at once without waiting.
 */
package app.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * After a delay, brings the start or end target into view and then scrolls
 * to the bottom; failures after the first delay are ignored.
 */
class BringIntoViewScrollCollector(
    private val startRequester: BringIntoViewRequester,
    private val endRequester: BringIntoViewRequester,
    private val scrollState: ScrollState
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (ready, shouldStart, shouldEnd) = value
        if (!ready) return
        if (!shouldStart && !shouldEnd) return
        delay(800L)
        try {
            if (shouldStart) {
                startRequester.bringIntoView()
            } else if (shouldEnd) {
                endRequester.bringIntoView()
            }
            delay(200L)
            val max = scrollState.maxValue
            // With maxValue 0 the content fits and nothing scrolls; at value 300 of max 300 the
            // animation is skipped.
            if (max > 0 && scrollState.value < max) {
                scrollState.animateScrollTo(max)
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the collecting coroutine still stops it mid-delay or
            // mid-scroll.
            throw e
        } catch (e: Exception) {
        }
    }
}
