/*
 * Room access to the webtabstate table. Each tab row belongs to the normal or the incognito set
 * and carries a position and a selected flag. Reads return one set ordered by position. Writes
 * cover insert, delete, clearing a whole set, unselecting a set and reordering.
 */
package com.vt.hibrowser.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vt.hibrowser.model.WebTabState

@Dao
interface TabsDao {
    @Query("SELECT * FROM webtabstate WHERE incognito = :incognito ORDER BY position")
    suspend fun getAll(incognito: Boolean): List<WebTabState>

    /**
     * If several tabs share a URL, LIMIT 1 returns one of them, and which one is not defined.
     */
    @Query("SELECT * FROM webtabstate WHERE url = :url LIMIT 1")
    suspend fun findByUrl(url: String): WebTabState?

    @Insert
    suspend fun insert(item: WebTabState): Long

    @Delete
    suspend fun delete(item: WebTabState)

    @Query("DELETE FROM webtabstate WHERE incognito = :incognito")
    suspend fun deleteAll(incognito: Boolean)

    @Update
    suspend fun update(item: WebTabState)

    @Query("UPDATE webtabstate SET position = :position WHERE id = :id")
    suspend fun updatePosition(position: Int, id: Long)

    /**
     * Room runs this body in one transaction, so if any position update fails, none of them are
     * applied.
     */
    @Transaction
    suspend fun updatePositions(tabs: List<WebTabState>) {
        tabs.forEach { updatePosition(it.position, it.id) }
    }

    /**
     * Only tabs in the given set are unselected; the other set keeps its selection.
     */
    @Query("UPDATE webtabstate SET selected = 0 WHERE incognito = :incognito")
    suspend fun unselectAll(incognito: Boolean)

}
