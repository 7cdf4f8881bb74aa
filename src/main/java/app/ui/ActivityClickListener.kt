package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.MainActivity

/**
 * OnClickListener that forwards clicks to the main activity.
 */
class ActivityClickListener(private val activity: MainActivity) : View.OnClickListener {
    /**
     * The view is ignored, so every click reaches the same handler.
     */
    override fun onClick(v: View?) {
        activity.handleClick()
    }
}
