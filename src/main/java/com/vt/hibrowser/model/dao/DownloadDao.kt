/*
 * Room access to the downloads table. Besides single-row lookup, insert, delete and update, it
 * lists rows newest first by descending id, either all at once or one page at a time.
 */
package com.vt.hibrowser.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vt.hibrowser.model.Download

@Dao
interface DownloadDao {
    @Query("SELECT * FROM downloads WHERE id = :id LIMIT 1")
    suspend fun findById(id : Long): Download?

    @Insert
    fun insert(download: Download): Long

    @Delete
    suspend fun delete(download: Download)

    @Update()
    fun update(vararg downloads: Download)

    /**
     * Each page holds four rows, and offset counts rows, not pages. For example, offset 8 returns
     * rows 9 to 12 in descending-id order.
     */
    @Query("SELECT * FROM downloads ORDER BY id DESC LIMIT 4 OFFSET :offset")
    suspend fun allByLimitOffset(offset: Long): List<Download>

    @Query("SELECT * FROM downloads ORDER BY id DESC")
    suspend fun getAll(): List<Download>
}
