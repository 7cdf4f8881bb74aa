/*
 * Callback that stores the chosen tab in shared state, replacing any earlier selection.
 */
package app.ui

import androidx.compose.runtime.MutableState

class TabSelectorLambda(private val selectedTab: MutableState<TabItem?>) : (TabItem) -> Unit {
    override fun invoke(tab: TabItem) {
        selectedTab.value = tab
    }
}
