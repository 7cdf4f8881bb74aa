/*
 * Click listener that hides the given fullscreen guide overlay on every click, whichever view was
 * clicked.
 */
package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay

class GuideClickListener(val overlay: FullscreenGuideOverlay) : View.OnClickListener {
    override fun onClick(view: View?) {
        FullscreenGuideOverlay.DEFAULT_STATE
        overlay.hide()
    }
}
