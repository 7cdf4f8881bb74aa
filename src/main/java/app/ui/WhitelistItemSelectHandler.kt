/*
 * Applies a selection change to both the item and its Compose state, then calls onChanged, so the
 * listener sees both already updated.
 */
package app.ui

import androidx.compose.runtime.MutableState

import com.vt.hibrowser.activity.home.model.WhitelistItem

class WhitelistItemSelectHandler(
    private val item: WhitelistItem,
    private val onChanged: () -> Unit,
    private val selectedState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isSelected: Boolean) {
        item.isSelected = isSelected
        selectedState.value = isSelected
        onChanged()
    }
}
