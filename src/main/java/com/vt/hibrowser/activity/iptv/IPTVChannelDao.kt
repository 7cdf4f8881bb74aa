/*
 * Declares the channel storage operations: writes are suspend calls, and reads come either as Flow
 * streams that can emit new lists over time or as suspend Direct variants that return a single
 * list per call.
 */
package com.vt.hibrowser.activity.iptv

import kotlinx.coroutines.flow.Flow

interface IPTVChannelDao {

    suspend fun insertChannel(channel: IPTVChannel): Long

    suspend fun insertChannels(channels: List<IPTVChannel>)

    suspend fun updateChannel(channel: IPTVChannel)

    suspend fun deleteChannel(channel: IPTVChannel)

    suspend fun deleteChannelsByPlaylist(playlistId: Long)

    suspend fun deleteNonFavoriteChannelsByPlaylist(playlistId: Long)

    fun getChannelsByPlaylist(playlistId: Long): Flow<List<IPTVChannel>>

    suspend fun getChannelsByPlaylistDirect(playlistId: Long): List<IPTVChannel>

    fun getAllChannels(): Flow<List<IPTVChannel>>

    suspend fun getAllChannelsDirect(): List<IPTVChannel>

    fun getFavoriteChannels(): Flow<List<IPTVChannel>>

    fun getGroupsByPlaylist(playlistId: Long): Flow<List<String>>

    fun getChannelsByGroup(groupTitle: String, playlistId: Long): Flow<List<IPTVChannel>>

    /**
     * The result is nullable, so callers must handle an id that matches no channel.
     */
    suspend fun getChannelById(id: Long): IPTVChannel?

    suspend fun setChannelFavorite(id: Long, isFavorite: Boolean)

    suspend fun setChannelEnabled(id: Long, enabled: Boolean)

    fun searchChannels(query: String): Flow<List<IPTVChannel>>

    suspend fun getFavoriteChannelCount(): Int
}
