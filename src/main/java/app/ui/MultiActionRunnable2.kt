/*
 * One Runnable that dispatches on kind, casting first and second to the types each case expects,
 * so a mismatched pair throws ClassCastException. Kinds 0 and 1 forward to media event
 * dispatchers, 2 runs the activity's deferred action, 3 fills an action bar's URL field, and any
 * other value shows a toast.
 */
package app.ui

import android.app.Activity
import android.widget.Toast
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.activity.main.view.ActionBar

class MultiActionRunnable2(
    val kind: Int,
    val first: Any,
    val second: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> DrmSessionEventListener.EventDispatcher.f(
                first as DrmSessionEventListener.EventDispatcher,
                second as DrmSessionEventListener
            )
            1 -> VideoRendererEventListener.EventDispatcher.i(
                first as VideoRendererEventListener.EventDispatcher,
                second as String
            )
            2 -> {
                val s = first as String
                val activity = second as MainActivity
                MainActivity.handleDeferredAction(activity)
            }
            3 -> {
                val s = first as String
                val bar = second as ActionBar
                // The blank page address shows as an empty field instead of its literal text.
                val areEqual = s == "about:blank"
                val binding = bar.vb
                if (areEqual) {
                    binding.urlField.setText("")
                } else {
                    binding.urlField.setText(s)
                }
            }
            else -> {
                // Here the order is reversed: first is the Activity, second the message.
                val activity = first as Activity
                val s = second as String
                Toast.makeText(activity, s, 0).show()
            }
        }
    }
}
