package app.ui

import android.view.View
import androidx.media3.ui.PlayerView
import com.vt.hibrowser.activity.video.VideoPlayerActivity

/**
 * Shows the player's top bar (back button and title) together with the playback controls, and hides
 * it with them.
 */
class PlayerControllerVisibilityListener(
    private val activity: VideoPlayerActivity
) : PlayerView.ControllerVisibilityListener {
    override fun onVisibilityChanged(visibility: Int) {
        (activity.backButton?.parent as? View)?.visibility = visibility
    }
}
