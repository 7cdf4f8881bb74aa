/*
 * Runnable that builds the video player screen on the given activity. It sets the layout, binds
 * views, starts the player, connects the back button and the controller-visibility listener,
 * schedules a delayed action, and hides the system bars. Any exception along the way shows a short
 * toast and finishes the activity.
 */
package app.ui

import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.vt.hibrowser.activity.video.VideoPlayerActivity

class VideoPlayerInitRunnable(
    private val activity: VideoPlayerActivity
) : Runnable {
    override fun run() {
        try {
            activity.setContentView(LayoutIds.activity_video_player)
            activity.bindViews()

            // The timestamp is recorded just before initPlayer runs.
            activity.prepareStartMs = System.currentTimeMillis()
            activity.initPlayer()

            // The ?. calls skip wiring without error if either view is null after bindViews.
            activity.backButton?.setOnClickListener(ClickDispatcher(activity, 1))
            activity.playerView?.setControllerVisibilityListener(PlayerControllerVisibilityListener(activity))

            // DelayedAction with code 1 runs 3000 ms after posting, on the player view's handler.
            activity.playerView?.postDelayed(DelayedAction(activity, 1), 3000)

            // Hide the system bars; they come back temporarily on swipe
            WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } catch (e: Exception) {
            // Failures after setContentView are also caught here, which leaves a partly built
            // screen, so the activity is closed rather than left half set up.
            Toast.makeText(activity, "Error initializing video player: ${e.message}", Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }
}
