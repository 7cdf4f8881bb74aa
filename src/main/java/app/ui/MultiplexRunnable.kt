/*
 * Runnable that picks one of several actions by kind, casting first and second to the types that
 * branch needs; a mismatch throws ClassCastException.
 */
package app.ui

import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener

class MultiplexRunnable(
    val kind: Int,
    val first: Any,
    val second: Any,
) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {
                val executor = first as androidx.appcompat.app.d.a
                val task = second as Runnable
                // executor.a() runs in finally, so it happens whether task completes or throws.
                try {
                    task.run()
                } finally {
                    executor.a()
                }
            }
            // Kinds 1 and 2 pass both arguments to static helpers of the media3 audio and DRM
            // event dispatchers.
            1 -> AudioRendererEventListener.EventDispatcher.j(
                first as AudioRendererEventListener.EventDispatcher,
                second as Exception
            )
            2 -> DrmSessionEventListener.EventDispatcher.b(
                first as DrmSessionEventListener.EventDispatcher,
                second as DrmSessionEventListener
            )
            else -> {
                first as InvalidationClient
                @Suppress("UNCHECKED_CAST")
                val tables = second as Array<String>
                tables.copyOf()
                throw NullPointerException()
            }
        }
    }
}
