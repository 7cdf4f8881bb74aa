/*
 * On any dialog button, calls setIncognitoModeHintSuppress(true) on the activity's t, then
 * dismisses the dialog.
 */
package app.ui

import android.content.DialogInterface
import com.vt.hibrowser.activity.IncognitoModeMainActivity
import com.vt.hibrowser.activity.main.MainActivity

class IncognitoHintClickListener(val activity: IncognitoModeMainActivity):
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Throws ClassCastException unless the activity is also a MainActivity.
        val activity = activity as MainActivity
        activity.t.setIncognitoModeHintSuppress(true)
        dialog.dismiss()
    }
}
