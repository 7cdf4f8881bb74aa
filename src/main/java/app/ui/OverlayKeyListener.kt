/*
 * While the fullscreen guide overlay is visible it swallows every key event and hides itself on
 * key release; once hidden, events pass through untouched.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay

class OverlayKeyListener(private val overlay: FullscreenGuideOverlay) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (overlay.visibility == View.VISIBLE) {
            if (event.action == KeyEvent.ACTION_UP) {
                overlay.hide()
            }
            return true
        }
        return false
    }
}
