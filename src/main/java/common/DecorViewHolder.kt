package common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Holds a window's decor view for the insets controllers, which hide the soft keyboard through it.
 */
class DecorViewHolder(val view: View) {

    /** Hides the soft keyboard shown for this window, if any. */
    fun hide() {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
