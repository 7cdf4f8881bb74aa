/*
 * Click handler that hides the dialog's display and toggle views, then shows the edit view and
 * moves focus into it.
 */
package app.ui

import android.view.View

internal class ToggleFocusClickListener(
    private val owner: FavoriteEditDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.displayView.visibility = View.GONE
        owner.toggleView.visibility = View.GONE
        val focus = owner.editView
        focus.visibility = View.VISIBLE
        focus.requestFocus()
    }
}
