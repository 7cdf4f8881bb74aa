/*
 * Runnable that uses an action code to do one of two things: report a DRM session manager error to
 * a listener, or ask the user in MainActivity whether to open an unknown URL.
 */
package app.ui

import com.vt.hibrowser.R
import android.app.AlertDialog
import android.content.Intent
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import com.vt.hibrowser.activity.main.MainActivity

class DispatchRunnable3(
    private val value: Any,
    private val value2: Any,
    private val value3: Any,
    private val action: Int
) : Runnable {
    override fun run() {
        // The three values are untyped and each branch casts them, so an action code paired with
        // the wrong values throws ClassCastException when run.
        when (action) {
            // Action 0 reads the window index and media period from the dispatcher and passes
            // them, with the exception, to the listener.
            0 -> {
                val dispatcher = value as DrmSessionEventListener.EventDispatcher
                (value2 as DrmSessionEventListener).onDrmSessionManagerError(
                    dispatcher.windowIndex, dispatcher.mediaPeriodId, value3 as Exception
                )
            }
            else -> {
            val activity = value as MainActivity
                val url = value2 as String
                val intent = value3 as Intent
            // A dialog already stored in unknownUrlDialog blocks a new one, so requests made while
            // it is stored are dropped.
            if (activity.unknownUrlDialog == null) {
                activity.unknownUrlDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.site_asks_to_open_unknown_url)
                .setMessage(activity.getString(R.string.site_asks_to_open_unknown_url_message) + "\n\n" + url)
                .setPositiveButton(R.string.yes, StartIntentOnClick(activity, intent))
            .setNegativeButton(R.string.no, null)
            .setOnDismissListener(DialogDismissListener(activity))
            .show()
            }
            }
        }
    }
}
