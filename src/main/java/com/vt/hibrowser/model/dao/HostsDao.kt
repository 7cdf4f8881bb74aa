/*
 * Room access to per-host settings in the hosts table, matched by hostName. It offers a
 * synchronous lookup, insert and full update of a HostConfig, and single-column updates for the ad
 * filter and page zoom.
 */
package com.vt.hibrowser.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vt.hibrowser.model.HostConfig

@Dao
interface HostsDao {
    @Query("SELECT * FROM hosts where hostName= :name")
    fun findByHostName(name: String): HostConfig?

    @Insert
    suspend fun insert(item: HostConfig?): Long
    @Update
    suspend fun update(item: HostConfig?)

    /**
     * Only existing rows with this hostName change, so a host that was never inserted gets no
     * setting.
     */
    @Query("UPDATE hosts set adFilter = :enabled where hostName = :name")
        suspend fun updateAdFilter(name: String, enabled: Boolean?)
    @Query("UPDATE hosts set pageZoom = :zoom where hostName = :name")
    suspend fun updatePageZoom(name: String, zoom: Int?)
    /**
     * Room stores Boolean as an integer, so 1 selects hosts whose adBlockWhitelist is true.
     */
    @Query("SELECT * FROM hosts WHERE adBlockWhitelist = 1")
    suspend fun getAdBlockWhitelist(): List<HostConfig>
}
