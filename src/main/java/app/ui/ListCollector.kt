package app.ui

import androidx.compose.runtime.MutableState

/* Copies each new list into the state. */
class ListCollector(
    private val state: MutableState<List<Any>>,
) : Function1<ReadOnlyList<Any>, Unit> {
    override fun invoke(newList: ReadOnlyList<Any>) {
        // Stores a list made from each update into the state.
        state.value = newList.toList()
    }
}
