package app.ui

import androidx.compose.runtime.State
import com.vt.hibrowser.model.WebTabState

/**
 * The close action of a tab item in the tabs dialog: closes the item's tab through
 * [onTabClosed]; when no tab is left, [onLastTabClosed] runs.
 */
class TabActionsHolder(
    private val tabsModel: TabsModel,
    private val onTabClosed: (WebTabState) -> Unit,
    private val onLastTabClosed: () -> Unit,
    private val tabsState: State<List<WebTabState>>
) : (TabItem) -> Unit {
    override fun invoke(item: TabItem) {
        val tab = tabsState.value.firstOrNull { it.id.toString() == item.id } ?: return
        onTabClosed(tab)
        if (tabsModel.tabs.isEmpty()) onLastTabClosed()
    }
}
