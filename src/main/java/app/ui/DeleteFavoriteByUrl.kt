package app.ui

import com.vt.hibrowser.singleton.AppDatabase
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

internal class DeleteFavoriteByUrl(private val url: String) {
    /**
     * True only when a favorite was found and its row deleted; any exception other than
     * cancellation gives false.
     */
    suspend fun delete(): Boolean {
        return try {
            val favorite = AppDatabase.getDb().favoritesDao().findByUrl(url)
            if (favorite != null) {
                // Excluir o arquivo de screenshot se existir
                favorite.screenshot?.let { screenshotPath ->
                    val screenshotFile = File(screenshotPath)
                    // The screenshot is removed before the row, and a failed File.delete is
                    // ignored.
                    if (screenshotFile.exists()) {
                        screenshotFile.delete()
                    }
                }

                AppDatabase.getDb().favoritesDao().delete(favorite)
                true
            } else {
                false
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            false
        }
    }
}
