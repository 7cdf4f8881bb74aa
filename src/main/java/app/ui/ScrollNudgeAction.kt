/*
 * Animates the lazy list scrolling by 50 pixels and suspends until it ends.
 */
package app.ui

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

class ScrollNudgeAction(private val listState: LazyListState) {
    suspend operator fun invoke() { listState.animateScrollBy(50f) }
}
