/*
 * Animates the list 50 pixels toward its start; it must run inside a coroutine.
 */
package app.ui

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollBackAction(listState: LazyListState) {
	listState.animateScrollBy(value = -50f)
}
