/*
 * Deletes the selected whitelist items from the list, bumping refreshCount and calling onDeleted
 * only when at least one item was removed.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.activity.home.model.WhitelistItem

internal class WhitelistDeleteAction(
    private val items: MutableList<WhitelistItem>,
    private val onDeleted: () -> Unit,
    private val showDialog: MutableState<Boolean>,
    private val refreshCount: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The dialog flag is set even when nothing is selected.
        showDialog.value = true
        val selected = items.filterTo(ArrayList()) { it.isSelected }
        if (selected.isNotEmpty()) {
            items.removeAll(selected)
            refreshCount.value = refreshCount.value + 1
            onDeleted()
        }
    }
}
