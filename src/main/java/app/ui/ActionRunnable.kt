/*
 * Runs one of two actions chosen by kind: 0 passes the target, cast to PlayerControlView, to
 * PlayerControlView.c, and any other kind shows a toast on a MainActivity target.
 */
package app.ui

import android.view.KeyEvent
import androidx.media3.ui.PlayerControlView
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.utils.Utils

class ActionRunnable(val target: KeyEvent.Callback, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> PlayerControlView.c(target as PlayerControlView)
            else -> {
                // A non-zero kind needs a MainActivity target, because this cast throws
                // ClassCastException for any other type.
                val ctx = target as MainActivity
                Utils.showToast(
                    ctx.applicationContext,
                    ctx.getString(AppStrings.err_no_app_to_handle_url)
                )
            }
        }
    }
}
