package app.ui

import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay

/**
 * Runnable that sets the overlay's guide text.
 */
class SetTextRunnable(
    private val `overlay`: FullscreenGuideOverlay,
    private val text: String
) : Runnable {

    override fun run() {
        // Touches a view, so it must run on the UI thread.
        overlay.guideText.setText(text)
    }
}
