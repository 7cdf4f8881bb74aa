/*
 * Callback adapter that passes the chosen tab straight to the activity's tab selection.
 */
package com.vt.hibrowser.activity.main

import com.vt.hibrowser.model.WebTabState

internal class TabSelectHandler(private val activity: MainActivity) : (WebTabState) -> Unit {

    override fun invoke(webTabState: WebTabState) {
        activity.selectTab(webTabState)
    }
}
