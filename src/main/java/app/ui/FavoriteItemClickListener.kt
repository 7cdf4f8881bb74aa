package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.dialogs.favorites.FavoriteItemView

/**
 * Once set via setOnClickListener, the view becomes clickable, yet taps do nothing.
 */
class FavoriteItemClickListener(private val favoriteItemView: FavoriteItemView) : View.OnClickListener {
    // Clicks on the item are consumed without further action
    override fun onClick(v: View) { }
}
