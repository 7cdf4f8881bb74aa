/*
 * Routes a view click by kind: KIND_EDIT_BUTTON switches a FavoriteEditDialog to its edit view,
 * and any other kind sends a VideoPlayerActivity back to its source.
 */
package app.ui

import android.view.View
import com.vt.hibrowser.activity.video.VideoPlayerActivity

class ClickDispatcher(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            KIND_EDIT_BUTTON -> (target as FavoriteEditDialog).apply {
                loadingView.visibility = View.GONE
                contentView.visibility = View.GONE
                editView.visibility = View.VISIBLE
                editView.requestFocus()
            }
            else -> {
                // The target's type is never checked against kind, so a target of another type
                // throws ClassCastException here.
                val player = target as VideoPlayerActivity
                player.returnToSource()
            }
        }
    }

    companion object {
        /** Shows the edit view of a [FavoriteEditDialog]. */
        const val KIND_EDIT_BUTTON = 0
    }
}
