/*
 * Dispatches a menu action by its id to the matching activity operation, usually logging it with
 * trackAction first, and ignores unknown ids. The coroutine scope and the shared favorite flag are
 * used only by the favorite action, which toggles the bookmark asynchronously in that scope. The
 * settings, zoom, half-screen and ad-block branches read or change settings and per-tab state
 * directly before calling back into the activity.
 */
package com.vt.hibrowser.activity.main

import androidx.compose.runtime.MutableState
import android.view.ViewGroup
import com.allania.segmentedbutton.SegmentedButton
import com.vt.hibrowser.activity.downloads.DownloadsActivity
import com.vt.hibrowser.activity.main.dialogs.settings.SettingsDialog
import com.vt.hibrowser.activity.main.dialogs.settings.SettingsTabsBinder
import com.vt.hibrowser.utils.LogUtils
import app.ui.ActionItem
import app.ui.CoroutineScope2
import app.ui.LayoutIds
import app.ui.SettingsPreferences
import app.ui.StringResources
import app.ui.ViewIds
import kotlinx.coroutines.launch

internal class MenuActionHandler(
    private val activity: MainActivity,
    private val scope: CoroutineScope2,
    private val favoriteState: MutableState<Boolean>
) : (ActionItem) -> Unit {

    override fun invoke(actItem: ActionItem) {
        val a = activity
        when (actItem.id) {
            "back" -> a.goBack()
            "forward" -> a.goForward()
            "search" -> MainActivity.openSearch(1, a, "main_activity_half_screen", false)
            "home" -> {
                a.trackAction("home")
                a.closeMenus()
                a.showHomePage()
            }
            "refresh" -> {
                a.trackAction("refresh")
                a.reloadPage()
            }
            "voice" -> a.startVoiceSearch()
            "close" -> {
                a.trackAction("close_tab")
                a.closeMenus()
                // The tab count is read before closing, so home is shown when the closed tab was
                // the only one or when no tab existed at all.
                val count = a.tabsModel.tabs.size
                val current = a.tabsModel.currentTab.value
                if (current != null) a.closeTab(current)
                if (count == 0 || count == 1) a.showHomePage()
            }
            "tabs" -> {
                a.trackAction("show_tabs")
                a.showTabs()
            }
            "bookmarks" -> {
                a.trackAction("show_bookmarks")
                a.showBookmarks()
            }
            "history" -> {
                a.trackAction("show_history")
                a.showHistory()
            }
            "download" -> {
                a.trackAction("show_downloads")
                DownloadsActivity.Launcher.start(a)
            }
            "watchmode" -> {
                a.toggleWatchMode()
            }
            "settings" -> {
                // the settings model has to be initialized before the dialog opens
                a.settingsModel
                val dialog = SettingsDialog(a)
                dialog.setTitle(StringResources.settings)
                dialog.setContentView(LayoutIds.dialog_settings)
                // Both views must exist in the settings layout, because the non-null assertions
                // throw otherwise.
                val tabsButton: SegmentedButton = dialog.findViewById(ViewIds.sbTabs)!!
                val tabsContent = dialog.findViewById<ViewGroup>(ViewIds.flTabsContent)!!
                // the binder wires the segmented tabs to the content container
                SettingsTabsBinder(dialog, a, tabsButton, tabsContent)
                // The dialog serves as its own dismiss listener.
                dialog.setOnDismissListener(dialog)
                dialog.show()
            }
            "topbar" -> {
                // Flips the half-screen setting and logs the new value, and fullscreen is applied
                // only after that.
                val newValue = !a.settingsModel.halfScreen.value
                a.settingsModel.halfScreen.value = newValue
                LogUtils.trackSwitchEvent(LogUtils.SwitchEvent.FULLSCREEN_MODE, newValue, "halfscreen_menu")
                a.applyFullscreen()
            }
            "zoomout" -> {
                a.trackAction("zoom_out")
                val tab = a.tabsModel.currentTab.value
                if (tab != null) {
                    // A tab with no scale counts as 1.6, which is 160 percent. Each step moves by
                    // 20 points, clamped to 20..500, so 160 becomes 140 on zoom out, and 500 stays
                    // at 500 on zoom in.
                    val current = ((tab.scale ?: 1.6f) * 100).toInt()
                    MainActivity.setZoom(a, tab, (current - 20).coerceIn(20, 500))
                }
            }
            "zoomin" -> {
                a.trackAction("zoom_in")
                val tab = a.tabsModel.currentTab.value
                if (tab != null) {
                    val current = ((tab.scale ?: 1.6f) * 100).toInt()
                    MainActivity.setZoom(a, tab, (current + 20).coerceIn(20, 500))
                }
            }
            "ua" -> {
                a.showUserAgents()
            }
            "adblock" -> {
                // Without a current tab the toggle does nothing.
                val tab = a.tabsModel.currentTab.value ?: return
                // The tab's own value overrides the global ad-filtering preference. With no tab
                // value, the global value is flipped and stored on the tab, so a global "on" gives
                // the tab "off".
                val current = tab.adblock ?: SettingsPreferences.isAdFilteringEnabled()
                val newValue = !current
                tab.adblock = newValue
                tab.webEngine.onUpdateAdblockSetting(newValue)
                // The page is reloaded after the engine has been told the new value.
                a.reloadPage()
            }
            "favorite" -> scope.launch { ToggleBookmarkAction(a, favoriteState)() }
            else -> Unit
        }
    }
}
