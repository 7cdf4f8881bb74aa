/*
 * On each call, sets every whitelist item's selection flag to the checked value and adds one to
 * the shared Compose counter.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.activity.home.model.WhitelistItem

class WhitelistSelectionListener(
    private val items: List<WhitelistItem>,
    private val selectedCount: MutableState<Int>,
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        items.forEach { it.isSelected = checked }
        selectedCount.value += 1
    }
}
