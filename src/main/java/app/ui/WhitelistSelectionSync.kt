/*
 * Copies a whitelist item's isSelected flag into the given Boolean state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.activity.home.model.WhitelistItem

fun WhitelistSelectionSync(item: WhitelistItem, selected: MutableState<Boolean>) {
    selected.value = item.isSelected
}
