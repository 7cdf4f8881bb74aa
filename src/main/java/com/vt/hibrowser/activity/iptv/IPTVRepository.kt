/*
 * Provides one shared access point to the IPTV playlist and channel tables and to a small
 * preferences file that stores the last-played channel. The DAOs are created lazily on first use.
 * The one-shot calls pass straight through to them, while the Flow-returning calls are rebuilt
 * into ChannelGroup lists for the UI. Deleting a playlist keeps its favorite channels, and
 * restoreFavoritesForReimportedPlaylist later reattaches those orphaned favorites to a newly
 * imported playlist by matching stream URL.
 */
package com.vt.hibrowser.activity.iptv

import android.content.Context
import android.content.SharedPreferences
import app.ui.ChannelGroup
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class IPTVRepository {

    /**
     * The initializer runs on first access and creates the directory that holds main.db before the
     * database is touched, so later DAO calls never hit a missing folder.
     */
    private val channelDao: IPTVChannelDao by lazy {
        TVBro.instance.getDatabasePath("main.db").parentFile?.mkdirs()

        AppDatabase.db.iptvChannelDao()
    }

    private val playlistDao: IPTVPlaylistDao by lazy {
        TVBro.instance.getDatabasePath("main.db").parentFile?.mkdirs()

        AppDatabase.db.iptvPlaylistDao()
    }

    private val sharedPreferences: SharedPreferences =
        TVBro.instance.getSharedPreferences("iptv_settings", Context.MODE_PRIVATE)

    companion object {
        private const val PREF_LAST_PLAYED_CHANNEL_ID = "last_played_channel_id"
        private const val PREF_LAST_PLAYED_PLAYLIST_ID = "last_played_playlist_id"

        // Volatile together with the synchronized re-check makes concurrent first calls to
        // getInstance agree on a single instance.
        @Volatile
        private var INSTANCE: IPTVRepository? = null

        fun getInstance(): IPTVRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IPTVRepository().also { INSTANCE = it }
            }
        }
    }


    fun getAllPlaylists(): kotlinx.coroutines.flow.Flow<List<IPTVPlaylist>> = playlistDao.getAllPlaylists()

    suspend fun insertPlaylist(playlist: IPTVPlaylist): Long = playlistDao.insertPlaylist(playlist)

    suspend fun getPlaylistByUrl(url: String): IPTVPlaylist? = playlistDao.getPlaylistByUrl(url)

    /**
     * Channels are removed before the playlist row, and favorites are kept. They keep their old
     * playlistId, which no longer matches any playlist, and that is the state
     * restoreFavoritesForReimportedPlaylist looks for.
     */
    suspend fun deletePlaylist(playlistId: Long) {
        channelDao.deleteNonFavoriteChannelsByPlaylist(playlistId)
        playlistDao.deletePlaylistById(playlistId)
    }

    suspend fun deleteAllPlaylists() {
        // first() takes only the current snapshot of the flow, so a playlist inserted after this
        // point is not deleted.
        val allPlaylists = getAllPlaylists().first()
        allPlaylists.forEach { playlist ->
            channelDao.deleteNonFavoriteChannelsByPlaylist(playlist.id)
            playlistDao.deletePlaylist(playlist)
        }
    }

    suspend fun updatePlaylistChannelCount(playlistId: Long, count: Int) {
        playlistDao.updatePlaylistChannelCount(playlistId, count, System.currentTimeMillis())
    }



    suspend fun insertChannels(channels: List<IPTVChannel>) {
        channelDao.insertChannels(channels)
    }

    suspend fun deleteChannelsByPlaylist(playlistId: Long) {
        channelDao.deleteChannelsByPlaylist(playlistId)
    }

    fun getChannelsByPlaylist(playlistId: Long): kotlinx.coroutines.flow.Flow<List<IPTVChannel>> = channelDao.getChannelsByPlaylist(playlistId)

    fun getGroupsByPlaylist(playlistId: Long): kotlinx.coroutines.flow.Flow<List<String>> = channelDao.getGroupsByPlaylist(playlistId)

    fun searchChannels(query: String): kotlinx.coroutines.flow.Flow<List<IPTVChannel>> = channelDao.searchChannels(query)

    suspend fun getChannelById(id: Long): IPTVChannel? = channelDao.getChannelById(id)


    fun getAllChannels(): kotlinx.coroutines.flow.Flow<List<IPTVChannel>> = channelDao.getAllChannels()

    suspend fun getAllChannelsDirect(): List<IPTVChannel> = channelDao.getAllChannelsDirect()

    fun getChannelsByGroup(groupTitle: String, playlistId: Long): kotlinx.coroutines.flow.Flow<List<IPTVChannel>> =
        channelDao.getChannelsByGroup(groupTitle, playlistId)

    fun getFavoriteChannels(): kotlinx.coroutines.flow.Flow<List<IPTVChannel>> = channelDao.getFavoriteChannels()

    suspend fun getFavoriteChannelCount(): Int = channelDao.getFavoriteChannelCount()

    suspend fun updateChannel(channel: IPTVChannel) {
        channelDao.updateChannel(channel)
    }

    suspend fun setChannelFavorite(channelId: Long, isFavorite: Boolean) {
        channelDao.setChannelFavorite(channelId, isFavorite)
    }

    /**
     * Builds a URL-to-channel map from the reimported playlist. Each favorite whose playlist is
     * gone, or whose playlistId is 0, and whose URL appears in the map is rewritten. Its own
     * non-null fields win, and only its nulls are filled from the new channel. Example: a favorite
     * with logoUrl null and groupTitle "News", matched to a new channel with logo "L" and group
     * "Sport", ends with logo "L", group "News" and the new playlistId. If several new channels
     * share a URL, associateBy keeps the last one. The count is discarded.
     */
    suspend fun restoreFavoritesForReimportedPlaylist(playlistId: Long) {
        try {
            val playlistChannels = getChannelsByPlaylist(playlistId).first()
            val channelMap = playlistChannels.associateBy { it.url }

            val allChannels = getAllChannelsDirect()
            val favoriteChannels = allChannels.filter { it.isFavorite }

            favoriteChannels.count { favorite ->
                if (playlistDao.getPlaylistById(favorite.playlistId) == null || favorite.playlistId == 0L) {
                    val newChannel = channelMap[favorite.url]
                    if (newChannel != null) {
                        val updated = favorite.copy(
                            logoUrl = favorite.logoUrl ?: newChannel.logoUrl,
                            groupTitle = favorite.groupTitle ?: newChannel.groupTitle,
                            tvgId = favorite.tvgId ?: newChannel.tvgId,
                            tvgName = favorite.tvgName ?: newChannel.tvgName,
                            tvgLanguage = favorite.tvgLanguage ?: newChannel.tvgLanguage,
                            tvgCountry = favorite.tvgCountry ?: newChannel.tvgCountry,
                            userAgent = favorite.userAgent ?: newChannel.userAgent,
                            referer = favorite.referer ?: newChannel.referer,
                            playlistId = playlistId
                        )
                        updateChannel(updated)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            // Restoring favorites is best effort; failures are ignored.
        }
    }



    fun saveLastPlayedChannel(channel: IPTVChannel) {
        // Both ids are written in one edit, and apply() persists them asynchronously, so a read
        // right after this call still sees the new values through the same SharedPreferences
        // object.
        sharedPreferences.edit()
            .putLong(PREF_LAST_PLAYED_CHANNEL_ID, channel.id)
            .putLong(PREF_LAST_PLAYED_PLAYLIST_ID, channel.playlistId)
            .apply()
    }

    suspend fun getLastPlayedChannel(): IPTVChannel? {
        // -1 marks that nothing is saved. It is also what clearLastPlayedChannel leaves behind,
        // because removed keys fall back to this default.
        val channelId = sharedPreferences.getLong(PREF_LAST_PLAYED_CHANNEL_ID, -1L)
        return if (channelId != -1L) {
            getChannelById(channelId)
        } else {
            null
        }
    }

    fun getLastPlayedPlaylistId(): Long {
        // Returns -1 when no channel has been saved or after clearLastPlayedChannel.
        return sharedPreferences.getLong(PREF_LAST_PLAYED_PLAYLIST_ID, -1L)
    }

    fun clearLastPlayedChannel() {
        sharedPreferences.edit()
            .remove(PREF_LAST_PLAYED_CHANNEL_ID)
            .remove(PREF_LAST_PLAYED_PLAYLIST_ID)
            .apply()
    }

    /**
     * The main screen always gets exactly one group, holding the favorites from every playlist,
     * and it re-emits whenever the favorites change.
     */
    fun getAllGroupsForMainScreen(): kotlinx.coroutines.flow.Flow<List<ChannelGroup>> {
        return getFavoriteChannels().map { favorites ->
            val groups = mutableListOf<ChannelGroup>()
            groups.add(ChannelGroup("⭐ Favorites", favorites))
            groups
        }
    }

    fun getGroupedChannelsByPlaylist(playlistId: Long): kotlinx.coroutines.flow.Flow<List<ChannelGroup>> {
        // The first values of the source flows are read once in the background; results and failures are discarded.
        GlobalScope.launch {
            try {
                getGroupsByPlaylist(playlistId).first()
            } catch (e: Exception) {
            }
        }

        GlobalScope.launch {
            try {
                getChannelsByPlaylist(playlistId).first()
            } catch (e: Exception) {
            }
        }

        GlobalScope.launch {
            try {
                getFavoriteChannels().first()
            } catch (e: Exception) {
            }
        }

        // combine emits only after each of the three flows has produced a value, then again
        // whenever any one of them changes.
        val groupsFlow = getGroupsByPlaylist(playlistId)
        val allChannelsFlow = getChannelsByPlaylist(playlistId)
        val favoriteChannelsFlow = getFavoriteChannels()

        return combine(groupsFlow, allChannelsFlow, favoriteChannelsFlow) { groupTitles, allChannels, allFavoriteChannels ->
            val channelsByGroup = allChannels.groupBy { it.groupTitle }
            val result = mutableListOf<ChannelGroup>()

            // The favorites flow covers all playlists, so it is narrowed to this playlist here.
            val playlistFavoriteChannels = allFavoriteChannels.filter { it.playlistId == playlistId }

            // Favorites always comes first, even when empty, while "All" appears only if the
            // playlist has channels. Example: channels A and B in "news" and C without a group,
            // with A a favorite, gives Favorites[A], All[A,B,C], news[A,B], then the final group
            // [C].
            result.add(ChannelGroup("⭐ Favorites", playlistFavoriteChannels))

            if (allChannels.isNotEmpty()) {
                result.add(ChannelGroup("All", allChannels))
            }

            // Group order follows the groupTitles emission. A title with no channels in the
            // current channel snapshot is skipped. A channel whose title is missing from
            // groupTitles shows up only under "All".
            groupTitles.forEach { groupTitle ->
                channelsByGroup[groupTitle]?.let { channels ->
                    result.add(ChannelGroup(groupTitle, channels))
                }
            }

            channelsByGroup[null]?.let { otherChannels ->
                if (otherChannels.isNotEmpty()) {
                    // This group is added last and only when ungrouped channels exist.
                    result.add(ChannelGroup("未分类", otherChannels))
                }
            }

            result
        }
    }

}
