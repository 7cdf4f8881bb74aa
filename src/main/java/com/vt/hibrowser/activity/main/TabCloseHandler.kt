/*
 * Removes a tab from the tabs model, first clearing it as the current tab. When the closed tab was
 * selected and other tabs remain, selection moves to a neighbouring tab.
 */
package com.vt.hibrowser.activity.main

import com.vt.hibrowser.model.WebTabState

internal class TabCloseHandler(private val activity: MainActivity) : (WebTabState) -> Unit {

    override fun invoke(webTabState: WebTabState) {
        val tab = webTabState
        if (tab == null) {
            return
        }
        val index = activity.tabsModel.tabs.indexOf(tab)
        val wasSelected = tab.selected
        if (activity.tabsModel.currentTab.value == tab) {
            activity.tabsModel.currentTab.value = null
        }
        val tabCount = activity.tabsModel.tabs.size
        // A lone tab, an unselected tab, or a tab not in the list is simply removed, and no new
        // tab is selected.
        if (tabCount == 1 || !wasSelected || index < 0) {
            activity.tabsModel.removeTab(tab)
            return
        }
        // select the neighbouring tab before the closed one goes away
        if (index < activity.tabsModel.tabs.size) {
            // The next tab is preferred, with the previous one as a fallback at the end of the
            // list. Closing index 1 of three tabs selects index 2, and closing index 2 selects
            // index 1.
            if (index < activity.tabsModel.tabs.size - 1) {
                activity.selectTab(activity.tabsModel.tabs[index + 1])
            } else {
                activity.selectTab(activity.tabsModel.tabs[index - 1])
            }
        }
        activity.tabsModel.removeTab(tab)
    }
}
