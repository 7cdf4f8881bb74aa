/*
 * Runnable that acts on a popup tab in one of two modes set by the constructor. Mode 0 copies a
 * URL to the clipboard, preferring the callback URL over the popup tab's own URL. Mode 1 finds the
 * popup's parent tab, may restore the parent's URL, selects the parent and, after 300 ms, builds a
 * WebTabState from it. With no parent found, it opens the popup as a new tab.
 */
package app.ui

import android.app.Activity
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.WebTabState

class TabOpenRunnable : Runnable {
    /**
     * Set by overload resolution. A MainActivity argument picks the MainActivity constructor (mode
     * 1), and any other Activity gets mode 0. The cast in the else branch depends on this.
     */
    private val mode: Int
    private val activity: Activity
    private val popupTab: WebTabState
    private val callbackUrl: String?

    // Constructor for MainActivity usage
    constructor(activity: MainActivity, popupTab: WebTabState, callbackUrl: String?) {
        this.mode = 1
        this.activity = activity
        this.popupTab = popupTab
        this.callbackUrl = callbackUrl
    }

    // Constructor for Activity usage
    constructor(activity: Activity, popupTab: WebTabState, callbackUrl: String?) {
        this.mode = 0
        this.activity = activity
        this.popupTab = popupTab
        this.callbackUrl = callbackUrl
    }

    override fun run() {
        when (mode) {
            0 -> {
                // Trimmed and stripped of NUL characters. A null callback URL becomes empty, and
                // the literal text "null" is also treated as absent.
                val urlToCopy = callbackUrl?.trim()?.replace("\u0000", "") ?: ""
                if (urlToCopy.isNotEmpty() && urlToCopy != "null") {
                    ClipboardHelper.copyToClipboard(activity, urlToCopy)
                    return
                }
                // about:blank is skipped, and if neither URL qualifies nothing is copied.
                if (popupTab.url.isNotEmpty() && popupTab.url != "about:blank") {
                    ClipboardHelper.copyToClipboard(activity, popupTab.url)
                    return
                }
                return
            }

            else -> {
                val activityObj = activity as MainActivity
                val finalUrl = callbackUrl

                // Find parent tab
                var parentTab: WebTabState? = null

                // -1 means no recorded parent id. A recorded id that matches no tab leaves
                // parentTab null.
                if (popupTab.parentTabId != -1L) {
                    parentTab = activityObj.tabsModel.tabs.find { it.id == popupTab.parentTabId }
                } else {
                    // Fall back to the tab right before the popup tab
                    val currentIndex = activityObj.tabsModel.tabs.indexOf(popupTab)
                    // Index 0, or -1 when the popup is not in the list, has no earlier tab, so
                    // parentTab stays null.
                    if (currentIndex > 0) {
                        parentTab = activityObj.tabsModel.tabs[currentIndex - 1]
                    }
                }

                if (parentTab != null) {
                    val finalParentTabUrlBeforeUpdate = parentTab.url
                    val finalParentTabIdBeforeUpdate = parentTab.id
                    val popupTabParentUrl = popupTab.parentTabUrl

                    if (popupTab.parentTabUrl.isNotEmpty() && parentTab.url != popupTab.parentTabUrl) {
                        // Update parent tab URL to match popup's parent URL
                        val previousParentUrl = parentTab.url
                        val newParentUrl = popupTab.parentTabUrl
                        parentTab.url = newParentUrl
                    }

                    // Select the parent tab
                    activityObj.selectTab(parentTab)

                    activityObj.handler.postDelayed({
                        WebTabState(
                            parentTab, // stateToReuse
                            finalUrl ?: "", // currentUrl
                            null, // view
                            parentTab.previewBitmap // previewBitmap
                        )
                    }, 300)
                } else {
                    // No parent found
                    activityObj.openNewTab(popupTab)
                }
            }
        }
    }
}
