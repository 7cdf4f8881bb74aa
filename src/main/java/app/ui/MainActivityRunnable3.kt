package app.ui

import android.app.Activity
import android.view.View

import com.vt.hibrowser.activity.main.MainActivity

class MainActivityRunnable3(
    private val activity: Activity,
    private val action: Int // 0 = lay out the content below the top bars, else = run a UI task on MainActivity
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val activity = activity as MainActivity
                val settingsModel = activity.settingsModel
                val topBarContainer = activity.vb.topBar
                // The offset is the header bar height, plus the top bar height only when
                // showTopBar is on and the bar is shown (watch mode hides it). For example,
                // 48 + 56 = 104 px.
                val totalHeight = if (settingsModel.showTopBar.value as Boolean && topBarContainer.visibility == View.VISIBLE) {
                    topBarContainer.height + activity.vb.headerBar.height
                } else {
                    activity.vb.headerBar.height
                }
                activity.vb.contentContainer.setTopBarHeight(totalHeight)
                for (i in 0 until activity.vb.contentContainer.childCount) {
                    val child = activity.vb.contentContainer.getChildAt(i) ?: continue
                    // Each child update is posted, so it runs after the new height has been set on
                    // the container.
                    topBarContainer.post(ChildViewUpdater(activity, child))
                }
                // Posted after the child updates, so it runs after all of them.
                topBarContainer.post(ActivityTask(activity, 4))
            }
            else -> {
                // For any non-zero action, an activity that is not a MainActivity is ignored.
                if (activity is MainActivity) {
                    activity.runOnUiThread(UiThreadTask(0, activity))
                }
            }
        }
    }
}
