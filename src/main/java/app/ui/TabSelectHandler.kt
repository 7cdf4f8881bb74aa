package app.ui

import androidx.compose.runtime.State
import com.vt.hibrowser.model.WebTabState

/**
 * A tab item was picked in the tabs dialog: hands its tab to [onTabSelected].
 */
class TabSelectHandler(
    private val onTabSelected: (WebTabState) -> Unit,
    private val tabsState: State<List<WebTabState>>
) : (TabItem) -> Unit {
    override fun invoke(item: TabItem) {
        val tab = tabsState.value.firstOrNull { it.id.toString() == item.id } ?: return
        onTabSelected(tab)
    }
}
