package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay

/**
 * Dismisses the fullscreen guide overlay when clicked.
 *
 * @param overlay The overlay view
 */
class FullscreenGuideClickListener(
    private val overlay: FullscreenGuideOverlay
) : View.OnClickListener {

    /**
     * Any click on the overlay hides it; the clicked view is ignored.
     */
    override fun onClick(v: View) {
        overlay.hide()
    }
}
