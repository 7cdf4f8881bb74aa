/*
 * Click listener that dismisses the given FavoriteEditDialog on every click.
 */
package app.ui

import android.view.View

class DismissClickListener(private val dialog: FavoriteEditDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
