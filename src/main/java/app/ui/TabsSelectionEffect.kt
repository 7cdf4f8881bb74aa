/*
 * Highlights one tab item when the dialog opens and then stops, using a shared flag so that later
 * runs leave the user's own moves alone.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.CoroutineScope

/**
 * Once per dialog, marks the selected tab (or else the first one) as the highlighted item.
 */
class TabsSelectionEffect(
    private val items: List<TabItem>,
    private val tabsState: State<List<WebTabState>>,
    private val selectionApplied: MutableState<Boolean>,
    private val selectedItem: MutableState<TabItem?>,
    @Suppress("UNUSED_PARAMETER") unused: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (selectionApplied.value || items.isEmpty()) return
        // Ids are compared as strings because items carry the tab id as text. When no tab is
        // selected, selectedId is null, no item matches and the first item is used.
        val selectedId = tabsState.value.firstOrNull { it.selected }?.id?.toString()
        selectedItem.value = items.firstOrNull { it.id == selectedId } ?: items.first()
        selectionApplied.value = true
    }
}
