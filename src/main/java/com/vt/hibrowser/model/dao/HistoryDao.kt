/*
 * Declares the Room queries over the history table. Every read returns rows newest first by time,
 * and the paging and search reads stop at 100 rows each.
 */
package com.vt.hibrowser.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.vt.hibrowser.model.HistoryItem

@Dao
interface HistoryDao {
    @Query("SELECT COUNT(*) FROM history")
    suspend fun count(): Int

    @Query("SELECT * FROM history ORDER BY time DESC LIMIT :count")
    suspend fun last(count: Int): List<HistoryItem>

    /**
     * The offset counts rows, not pages: offset 200 skips the 200 newest rows and returns rows 201
     * to 300.
     */
    @Query("SELECT * FROM history ORDER BY time DESC LIMIT 100 OFFSET :offset")
    suspend fun allByLimitOffset(offset: Long): List<HistoryItem>

    @Query("SELECT * FROM history WHERE (title LIKE '%' || :titleQuery || '%') OR (url LIKE '%' || :urlQuery || '%') ORDER BY time DESC LIMIT 100")
    suspend fun search(titleQuery: String, urlQuery: String): List<HistoryItem>

    @Query("DELETE FROM history WHERE time < :time")
    suspend fun deleteWhereTimeLessThan(time: Long)

    @Query("DELETE FROM history")
    suspend fun deleteAll()

    @Delete
    suspend fun delete(item: HistoryItem)
}
