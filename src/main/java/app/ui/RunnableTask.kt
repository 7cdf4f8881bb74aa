/*
 * Runnable that chooses one action by kind and casts target to the type that action needs; a
 * mismatched pair throws ClassCastException when run.
 */
package app.ui

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.audio.DefaultAudioSink
import com.vt.hibrowser.activity.downloads.DownloadsActivity

class RunnableTask(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Kinds 0 to 3 each have their own branch; any other value calls onBackPressed on a
        // DownloadsActivity.
        when (kind) {
            0 -> (target as ComponentActivity).invalidateMenu()
            1 -> (target as Toolbar).n()
            2 -> {
                val owner = target as ProcessLifecycle
                val registry = owner.registry
                // Dispatch the delayed pause and stop events
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            3 -> DefaultAudioSink.c(target as DefaultAudioSink)
            else -> (target as DownloadsActivity).onBackPressed()
        }
    }
}
