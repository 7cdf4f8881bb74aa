package com.vt.hibrowser.singleton

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVChannelDao
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import com.vt.hibrowser.activity.iptv.IPTVPlaylistDao
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.model.HistoryItem
import com.vt.hibrowser.model.HostConfig
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.model.dao.DownloadDao
import com.vt.hibrowser.model.dao.FavoritesDao
import com.vt.hibrowser.model.dao.HistoryDao
import com.vt.hibrowser.model.dao.HostsDao
import com.vt.hibrowser.model.dao.InMemoryTabsDao
import com.vt.hibrowser.model.dao.TabsDao

/**
 * The app's Room database, file main.db, schema version 24. There is no annotation processor:
 * Room.databaseBuilder loads the hand-written AppDatabase_Impl by name, and AppDatabase_Impl with
 * AppDatabaseOpenHelper hold the schema (tables downloads, favorites, history, tabs, hosts,
 * iptv_channels, iptv_playlists) and its identity hash.
 */
@Database(
    entities = [Download::class, FavoriteItem::class, HistoryItem::class, WebTabState::class,
        HostConfig::class, IPTVChannel::class, IPTVPlaylist::class],
    version = 24,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao

    abstract fun historyDao(): HistoryDao

    abstract fun favoritesDao(): FavoritesDao

    abstract fun hostsDao(): HostsDao

    abstract fun iptvChannelDao(): IPTVChannelDao

    abstract fun iptvPlaylistDao(): IPTVPlaylistDao

    /**
     * Tabs are kept in memory for the life of the process, not in the tabs table; every call
     * returns the same InMemoryTabsDao.
     */
    fun tabsDao(): TabsDao =
        InMemoryTabsDao.INSTANCE ?: synchronized(InMemoryTabsDao::class.java) {
            InMemoryTabsDao.INSTANCE ?: InMemoryTabsDao().also { InMemoryTabsDao.INSTANCE = it }
        }

    /**
     * Public so that AppDatabaseOpenHelper can start invalidation tracking once the file is open.
     */
    public override fun internalInitInvalidationTracker(db: SupportSQLiteDatabase) {
        super.internalInitInvalidationTracker(db)
    }

    companion object {
        /** The database file; IPTVRepository creates its folder before first use. */
        private const val DATABASE_NAME = "main.db"

        /**
         * Opened on first use with the application context.
         */
        val db: AppDatabase by lazy {
            Room.databaseBuilder(TVBro.instance, AppDatabase::class.java, DATABASE_NAME).build()
        }

        @JvmName("obtainDb")
        fun getDb(): AppDatabase = db
    }
}

/**
 * A column of an expected table in the order AppDatabase_Impl writes it: primary key position
 * first (1 for the key column, 0 for the rest), then name, type, default value, NOT NULL and where
 * the column definition came from.
 */
internal fun TableInfo.Companion.Column(
    primaryKeyPosition: Int,
    name: String,
    type: String,
    defaultValue: String?,
    notNull: Boolean,
    createdFrom: Int
): TableInfo.Column = TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom)
