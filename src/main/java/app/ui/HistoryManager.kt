package app.ui

import android.content.Context
import com.vt.hibrowser.model.HistoryItem
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Reads the stored history for the in-browser history dialog. */
class HistoryManager(private val context: Context) {
    /**
     * Every visit, newest first, one entry per URL, with a date header before each day. The read
     * blocks the caller until the database answers; a failed read gives an empty list.
     */
    fun readHistoryHabs(): List<HistoryItem> = try {
        val items = runBlocking(Dispatchers.IO) { AppDatabase.db.historyDao().allByLimitOffset(0) }
        HistoryModel().buildHistoryList(items)
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}
