/*
 * Deletes one history row and then reloads the repository's history. Date header items are
 * skipped.
 */
package app.ui

import com.vt.hibrowser.model.HistoryItem
import com.vt.hibrowser.singleton.AppDatabase

/** Remove um registro de histórico pelo objeto completo */
internal class DeleteHistoryItem(
    private val item: HistoryItem,
    private val repository: HistoryModel
) {
    suspend fun delete() {
        if (item.isDateHeader()) return

        try {
            AppDatabase.getDb().historyDao().delete(item)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the delete fails, the method stops here and the history is not reloaded.
            return
        }

        try {
            repository.loadHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
