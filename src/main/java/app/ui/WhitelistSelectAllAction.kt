package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.vt.hibrowser.activity.home.model.WhitelistItem

/* Select-all toggle: set every item to the opposite of the all-selected state and bump the counter. */
class WhitelistSelectAllAction(
    private val items: List<WhitelistItem>,
    private val selectedState: State<Boolean>,
    private val countState: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        // When everything is already selected this clears all; otherwise it selects all.
        val enable = !selectedState.value
        items.forEach { it.isSelected = enable }
        // The counter grows on every call, even when no item changes.
        countState.value = countState.value + 1
    }
}
