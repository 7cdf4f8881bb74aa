package app.ui

import androidx.compose.runtime.MutableState

class SelectIndexAction(
    private val index: Int,
    private val onSelect: (Int) -> Unit,
    private val onDone: () -> Unit,
    private val selectedIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Index 2 is reported but not kept as the selection.
        if (index != 2) {
            selectedIndex.value = index
        }
        // onSelect always runs before onDone, for every index including 2.
        onSelect(index)
        onDone()
    }
}
