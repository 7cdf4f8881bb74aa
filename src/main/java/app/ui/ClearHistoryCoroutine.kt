/*
 * Deletes every history row through the DAO, then reloads the model; any exception is printed and
 * swallowed.
 */
package app.ui

import com.vt.hibrowser.singleton.AppDatabase

// 清除所有历史记录
suspend fun clearHistory(model: HistoryModel) {
    try {
        AppDatabase.db
            .historyDao()
            .deleteAll()

        // 重新加载历史记录
        model.loadHistory()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
