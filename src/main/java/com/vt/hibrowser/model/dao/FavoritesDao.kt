/*
 * Room DAO for the favorites table: lists top-level items (parent=0), looks rows up by id or url,
 * and inserts, updates, deletes or marks them useful.
 */
package com.vt.hibrowser.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vt.hibrowser.model.FavoriteItem

@Dao
interface FavoritesDao {
    /**
     * The flag must equal home_page_bookmark, so passing false returns only the other top-level
     * items, with the newest id first.
     */
    @Query("SELECT * FROM favorites WHERE parent=0 AND home_page_bookmark=:includeHomePageBookmarks ORDER BY id DESC")
    suspend fun getAll(includeHomePageBookmarks: Boolean): List<FavoriteItem?>

    /**
     * Returned in i_order, the stored display order.
     */
    @Query("SELECT * FROM favorites WHERE parent=0 AND home_page_bookmark=1 ORDER BY i_order ASC")
    suspend fun getHomePageBookmarks(): List<FavoriteItem?>

    @Query("SELECT * FROM favorites WHERE id=:id")
    suspend fun getById(id: Long): FavoriteItem?

    @Query("SELECT * FROM favorites WHERE url = :url LIMIT 1")
    suspend fun findByUrl(url: String?): FavoriteItem?

    @Insert
    suspend fun insert(favorite: FavoriteItem): Long?

    @Update
    suspend fun update(favorite: FavoriteItem)

    @Delete
    suspend fun delete(favorite: FavoriteItem)

    @Query("DELETE FROM favorites WHERE id=:id")
    suspend fun delete(id: Long)

    @Query("UPDATE favorites SET useful=1 WHERE id=:id")
    suspend fun markAsUseful(id: Long)
}
