package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * A state holding a copy of [list], updated on every change of the list while the caller stays
 * composed.
 */
@Composable
fun <T> collectAsMutableState(list: ReadOnlyList<T>): MutableState<List<T>> {
    val state = remember(list) { mutableStateOf(list.toList()) }
    DisposableEffect(list) {
        val observer: (ReadOnlyList<T>) -> Unit = { state.value = it.toList() }
        list.subscribe(observer, true)
        onDispose { list.unsubscribe(observer) }
    }
    return state
}
