package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that (re)loads the bookmarks of [model] (see [ModelLoadEffect]). */
class LoadFavoritesAction(
    private val reload: Boolean,
    private val model: BookmarksModel,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ModelLoadEffect(reload, model, context)
    }
}
