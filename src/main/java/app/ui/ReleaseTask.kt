/*
 * Runs a cleanup chosen by mode: 0 releases an ExoPlayer, ignoring exceptions, and any other value
 * cancels the holder's pending task and clears its pendingAction.
 */
package app.ui

import androidx.media3.exoplayer.ExoPlayer

class ReleaseTask(
    val target: Any,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val player = target as ExoPlayer
                try {
                    player.release()
                } catch (e: Exception) {
                }
            }
            else -> {
                val holder = target as DelayedTaskHolder
                val task = holder.handle
                if (task != null) {
                    val state = task.entry
                    // Only a task neither cancelled nor finished is cancelled; pendingAction is
                    // cleared either way.
                    if (!state.isCancelled && !state.isFinished) {
                        task.cancel()
                    }
                }
                holder.pendingAction = null
            }
        }
    }
}
