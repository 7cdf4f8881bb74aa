/*
 * Devices in an EU country are also skipped. The overlay is created once, attached to the window's
 * decor view at full size and kept in activity.fullscreenGuide for reuse. It is then given the
 * guide text and shown against the button with no-op callbacks. Any exception during these steps
 * is swallowed.
 */
package com.vt.hibrowser.activity.main

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay
import androidx.lifecycle.Lifecycle
import app.ui.GeoRegionDetector
import app.ui.NoOpUnitLambda
import app.ui.StringResources
import app.ui.ViewIds
import kotlinx.coroutines.delay

// After a 1500 ms delay, shows the watch-mode guide overlay anchored to the watch-mode
// button, when the activity is still resumed, the current page is watchable and the
// button is visible.
class ShowWatchModeGuide(private val activity: MainActivity) {
    suspend operator fun invoke() {
        delay(1500)
        // Checked after the delay because the activity may have paused or finished while waiting.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            activity.isFinishing || activity.isDestroyed
        ) return
        try {
            val currentUrl = activity.tabsModel.currentTab.value?.url
            if (currentUrl.isNullOrBlank() || !activity.isWatchableUrl(currentUrl)) return
            if (GeoRegionDetector.isInEuCountry()) return
            val fab = activity.vb.webContainer.findViewById<View>(ViewIds.ibWatchMode)
            if (fab?.visibility == View.VISIBLE) {
                // Reusing the stored overlay keeps repeated calls from adding a second view to the
                // decor view.
                if (activity.fullscreenGuide == null) {
                    // In the layout params, -1, -1 is MATCH_PARENT for both width and height.
                    activity.fullscreenGuide = FullscreenGuideOverlay(activity).also {
                        (activity.window.decorView as ViewGroup).addView(it, FrameLayout.LayoutParams(-1, -1))
                    }
                }
                activity.fullscreenGuide?.setGuideText(
                    activity.getString(StringResources.watch_mode_guide_message)
                )
                activity.fullscreenGuide?.show(
                    fab,
                    NoOpUnitLambda,
                    NoOpUnitLambda
                )
            }
        } catch (_: Exception) {}
    }
}
