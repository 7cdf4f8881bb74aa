/*
 * Shows a positive count as text on the ad-count badge and hides the badge for zero or negative
 * counts.
 */
package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.view.ActionBar

class ActionBarBadgeCountRunnable(private val count: Int, private val actionBar: ActionBar) :
    Runnable {
    override fun run() {
        if (count > 0) {
            actionBar.binding.adCountText.text = count.toString()
            // Visibility is written only when it differs, so an already visible badge only gets
            // its text updated.
            if (actionBar.binding.adCountText.visibility != View.VISIBLE) {
                actionBar.binding.adCountText.visibility = View.VISIBLE
            }
        } else if (actionBar.binding.adCountText.visibility != View.GONE) {
            actionBar.binding.adCountText.visibility = View.GONE
        }
    }
}
