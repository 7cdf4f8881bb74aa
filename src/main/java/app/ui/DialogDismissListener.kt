package app.ui

import android.content.DialogInterface
import com.vt.hibrowser.activity.main.MainActivity

/** Forgets the "open in another app?" dialog once it is gone, so the next request may show one. */
class DialogDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.unknownUrlDialog = null
    }
}
