package app.ui

import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.FavoriteItem

/**
 * Passes a clicked [FavoriteItem] to the view model of [MainActivity].
 */
class FavoriteItemListener(
    private val activity: MainActivity,
) : FavoriteEditDialog.FavoriteClickListener {
    override fun onFavoriteClick(item: FavoriteItem) {
        // The view model decides what a click on this item does.
        activity.viewModel.handleFavoriteItem(item)
    }
}
