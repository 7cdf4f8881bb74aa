/*
 * A callback that ignores its list argument and reloads the current tab's engine only while that
 * tab shows about:blank.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity

class ReloadBlankTabAction(
    private val activity: MainActivity
) : Function1<ReadOnlyList<*>, Unit> {
    override fun invoke(it: ReadOnlyList<*>) {
        val tab = activity.tabsModel.currentTab.value
        val url = tab?.url
        if (url == "about:blank") {
            activity.tabsModel.currentTab.value?.webEngine?.reload()
        }
    }
}
