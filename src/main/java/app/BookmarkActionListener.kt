/*
 * Handles a tap in the bookmark's action dialog by reading the bookmark from the shared reference
 * only when the tap happens, so it sees whatever the caller stored there after the listener was
 * built; removal runs as a coroutine in the activity's lifecycle scope.
 */
package app

import android.content.DialogInterface
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.ui.FavoriteEditDialog
import app.ui.FavoriteItemListener
import app.ui.RemoveFavoriteAction
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.model.HomePageLink
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The edit/delete choice for a home-page bookmark: item 0 opens the bookmark editor, item 1
 * deletes the bookmark and its home-page link.
 */
class BookmarkActionListener(
    private val activity: MainActivity,
    private val favorite: Ref.ObjectRef<FavoriteItem?>,
    private val link: HomePageLink?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // A null reference makes every choice do nothing.
        val item = favorite.element ?: return
        when (which) {
            0 -> FavoriteEditDialog(activity, FavoriteItemListener(activity), item).show()
            1 -> activity.lifecycleScope.launch {
                try {
                    // Without a link, the coroutine ends here and nothing is removed.
                    RemoveFavoriteAction(activity.viewModel.startupCleaner, link ?: return@launch)()
                } catch (e: CancellationException) {
                    // Rethrown so that the scope's cancellation is not logged as a failed removal.
                    throw e
                } catch (e: Exception) {
                    Log.e("BookmarkActionListener", "Failed to remove bookmark", e)
                }
            }
        }
    }
}
