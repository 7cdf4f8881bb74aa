/*
 * Dialog button listener that tries to start the stored intent, prints any failure, and then
 * finishes the activity whether or not the launch succeeded.
 */
package app.ui

import android.content.DialogInterface
import android.content.Intent
import com.vt.hibrowser.activity.main.MainActivity

class StartIntentOnClick(
    private val activity: MainActivity,
    private val intent: Intent
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        MainActivity.staticFlag
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.finish()
    }
}
