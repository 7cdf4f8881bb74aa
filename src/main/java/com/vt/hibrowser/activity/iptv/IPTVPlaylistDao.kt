/*
 * Declares storage operations for IPTVPlaylist rows: single reads and writes suspend, while
 * getAllPlaylists returns a Flow of the whole list instead.
 */
package com.vt.hibrowser.activity.iptv

import kotlinx.coroutines.flow.Flow

interface IPTVPlaylistDao {

    suspend fun insertPlaylist(playlist: IPTVPlaylist): Long

    suspend fun deletePlaylist(playlist: IPTVPlaylist)

    /**
     * Deletes by id alone, so callers need no full IPTVPlaylist object.
     */
    suspend fun deletePlaylistById(playlistId: Long)

    fun getAllPlaylists(): Flow<List<IPTVPlaylist>>

    suspend fun getPlaylistById(id: Long): IPTVPlaylist?

    suspend fun getPlaylistByUrl(url: String): IPTVPlaylist?

    /**
     * Sets the stored channel count and the time of that update.
     */
    suspend fun updatePlaylistChannelCount(playlistId: Long, count: Int, updateTime: Long)
}
