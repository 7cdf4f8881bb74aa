/*
 * On click, writes the edited title and URL into the dialog's favorite, reports it to
 * saveListener, then dismisses the dialog.
 */
package app.ui

import android.view.View

class FavoriteSaveListener(
    private val dialog: FavoriteEditDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.favorite.title = dialog.titleInput.getText().toString()
        val urlCand = dialog.urlInput.getText().toString()
        val finalUrl = if (Regex("^[A-Za-z]+://.*$").matches(urlCand)) urlCand else ConcatPathHelper.concatPair("https://", urlCand)
        dialog.favorite.url = finalUrl
        dialog.saveListener.onFavoriteClick(dialog.favorite)
        dialog.dismiss()
    }
}
