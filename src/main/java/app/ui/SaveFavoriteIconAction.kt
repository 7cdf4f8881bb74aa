/*
 * Callback that, for a non-null bitmap, launches a coroutine on Dispatchers.IO in scope to save it
 * through ScreenshotSaver for item. A null bitmap does nothing, and invoke does not wait for the
 * save.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import com.vt.hibrowser.model.FavoriteItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

private class SaveFavoriteIconAction(
    private val scope: CoroutineScope2,
    private val item: FavoriteItem,
    private val context: Context
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        bitmap?.let { source ->
            scope.launch(Dispatchers.IO) {
                ScreenshotSaver(source, item, context).save()
            }
        }
    }
}
