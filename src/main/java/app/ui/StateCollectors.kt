package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** The current value of this ObservableState as Compose state, following every change. */
@Composable
fun <T> ObservableState<T>.collectState(): State<T> {
    val state = remember(this) { mutableStateOf(value) }
    DisposableEffect(this) {
        val observer: (T) -> Unit = { state.value = it }
        subscribe(observer, true)
        onDispose { unsubscribe(observer) }
    }
    return state
}

/**
 * A copy of this list's content; the calling composable recomposes whenever the list changes.
 */
@Composable
fun <T> ReadOnlyList<T>.observeState(): List<T> {
    val state = remember(this) { mutableStateOf<List<T>>(ArrayList(this)) }
    DisposableEffect(this) {
        val observer: (ReadOnlyList<T>) -> Unit = { state.value = ArrayList(it) }
        subscribe(observer, true)
        onDispose { unsubscribe(observer) }
    }
    return state.value
}
