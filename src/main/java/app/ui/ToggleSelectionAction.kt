package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.activity.home.model.WhitelistItem

/**
 * Action for toggling whitelist item selection.
 *
 * - Toggles the isSelected property of the associated WhitelistItem
 * - Updates the MutableState to trigger UI recomposition
 * - Invokes the onChanged callback after selection changes
 */
class ToggleSelectionAction(
    /**
     * The WhitelistItem to toggle selection on.
     */
    private val item: WhitelistItem,

    /**
     * Callback to invoke after selection state changes.
     */
    private val onChanged: () -> Unit,

    /**
     * MutableState<Boolean> holding the current selection state.
     * Used to trigger Compose recomposition.
     */
    private val selectedState: MutableState<Boolean>
) : () -> Unit {

    /**
     * Toggles the selection state and notifies the callback.
     *
     * Execution flow:
     * 1. Get current isSelected value from WhitelistItem
     * 2. Toggle: set WhitelistItem.isSelected to !oldValue
     * 3. Update MutableState.value to trigger recomposition
     * 4. Invoke onChanged callback
     */
    override fun invoke() {
        // The item's own flag is the source of truth. The state is overwritten from it even if the
        // two were out of sync.
        val newSelected = !item.isSelected
        item.isSelected = newSelected
        selectedState.value = newSelected
        // Both values are updated before this runs, so the callback sees the new selection.
        onChanged()
    }
}
