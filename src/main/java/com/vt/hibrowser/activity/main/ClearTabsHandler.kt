/*
 * Closes any overlays, clears the current tab selection, then shows the home page in its place.
 */
package com.vt.hibrowser.activity.main

internal class ClearTabsHandler(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.dismissOverlays()
        activity.tabsModel.currentTab.value = null
        activity.showHomePage()
    }
}
