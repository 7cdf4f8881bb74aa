/*
 * Shows one settings tab at a time in contentLayout, building each tab view on first use and
 * caching it in tabViews by checked id. showTab casts this to SettingsTabsBinder for context and
 * dialog, so concrete subclasses must be one.
 */
package app.ui

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.allania.segmentedbutton.SegmentedButton
import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView
import com.vt.hibrowser.activity.main.dialogs.settings.SettingsTabsBinder
import com.vt.hibrowser.activity.main.dialogs.settings.ShortcutsSettingsView
import com.vt.hibrowser.activity.main.dialogs.settings.VersionSettingsView

abstract class SettingsTabsController(
    segmentedButton: SegmentedButton,
    contentLayout: ViewGroup
) {
    val contentLayout = contentLayout
    val tabViews = SparseArray<View?>()

    init {
        segmentedButton.checkedChangeListener = TabCheckedListener(this)
        // This runs during the base constructor, before any subclass property initializers.
        showTab(segmentedButton.checkedId)
    }

    fun showTab(checkedId: Int) {
        // -1 means no segment is checked, so the current content stays in place.
        if (checkedId == -1) {
            return
        }
        this.contentLayout.removeAllViews()
        var view = tabViews.get(checkedId) as View?
        if (view == null) {
            val binder = this as SettingsTabsBinder
            val tabId = ViewIds.btnMainTab
            val context = binder.context
            val dialog = binder.dialog
            // Any id other than the main or shortcuts tab builds the version view; the main view
            // is also stored on the dialog.
            if (checkedId == tabId) {
                val mainView = MainSettingsView(context)
                dialog.mainSettingsView = mainView
                view = mainView
            } else if (checkedId == ViewIds.btnShortcutsTab) {
                view = ShortcutsSettingsView(context)
            } else {
                val versionView = VersionSettingsView(context)
                versionView.setCallback(dialog)
                view = versionView
            }
            this.tabViews.put(checkedId, view)
        }
        this.contentLayout.addView(view, -1, -1)
    }
}
