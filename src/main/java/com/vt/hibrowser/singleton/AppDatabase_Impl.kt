/*
 * Builds the concrete database object: it creates one DAO per data area on first use, describes
 * the seven tables to an open helper, and keeps a change tracker and a bulk-clear routine over
 * those same tables. createOpenHelper hands an OpenCallback to AppDatabaseOpenHelper. The
 * callback's createAllTables issues the CREATE statements, and its validateMigration compares the
 * expected shape of each table with what TableInfo.read finds in the file. The table names recur
 * in createAllTables, validateMigration, createInvalidationTracker and clearAllTables, so a schema
 * change must touch all four together. The companion exposes RoomDatabase fields so the helper can
 * read the callbacks and install the open database.
 */
package com.vt.hibrowser.singleton

import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import app.ui.AppDatabaseOpenHelper
import androidx.room.DatabaseConfiguration
import app.ui.DownloadDaoImpl
import app.ui.FavoritesDaoImpl
import app.ui.HostsDaoImpl
import app.ui.IPTVChannelDaoImpl
import app.ui.IPTVPlaylistDaoImpl
import androidx.room.InvalidationTracker
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SqliteOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase as WritableDatabase
import com.vt.hibrowser.activity.iptv.IPTVChannelDao
import com.vt.hibrowser.activity.iptv.IPTVPlaylistDao
import com.vt.hibrowser.model.dao.DownloadDao
import com.vt.hibrowser.model.dao.FavoritesDao
import com.vt.hibrowser.model.dao.HistoryDao
import com.vt.hibrowser.model.dao.HistoryDaoImpl
import com.vt.hibrowser.model.dao.HostsDao

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first request and receives this database, so every call to a DAO getter
   * returns the same instance. Kotlin's default lazy is synchronized, so two threads asking at
   * once still get one object.
   */
  private val _downloadDao: Lazy<DownloadDao> = lazy {
    DownloadDaoImpl(this)
  }

  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDaoImpl(this)
  }

  private val _favoritesDao: Lazy<FavoritesDao> = lazy {
    FavoritesDaoImpl(this)
  }

  private val _hostsDao: Lazy<HostsDao> = lazy {
    HostsDaoImpl(this)
  }

  private val _iPTVChannelDao: Lazy<IPTVChannelDao> = lazy {
    IPTVChannelDaoImpl(this)
  }

  private val _iPTVPlaylistDao: Lazy<IPTVPlaylistDao> = lazy {
    IPTVPlaylistDaoImpl(this)
  }

  /**
   * Wraps the schema callback in AppDatabaseOpenHelper, packs it with the context and file name
   * into a Configuration, and lets the factory from config decide which concrete SQLite helper is
   * built.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SqliteOpenHelper {
    val _openCallback: AppDatabaseOpenHelper = AppDatabaseOpenHelper(config, object :
        OpenCallback(this) {
      // Every statement uses IF NOT EXISTS, so running this on a file that already holds some of
      // the tables skips those tables and creates the missing ones without error.
      public override fun createAllTables(db: SqliteDatabase) {
        // AUTOINCREMENT makes SQLite keep a per-table counter, so ids of deleted rows are not
        // handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `filename` TEXT NOT NULL, `filepath` TEXT NOT NULL, `url` TEXT NOT NULL, `size` INTEGER NOT NULL, `bytes_received` INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `downloads_time_idx` ON `downloads` (`time`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `downloads_filename_idx` ON `downloads` (`filename`)")
        // Only ID, HOME_PAGE_BOOKMARK, I_ORDER, USEFUL and COUNTRY are NOT NULL here. The
        // true/false flags for favorites in validateMigration must match this split exactly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TITLE` TEXT, `URL` TEXT, `PARENT` INTEGER, `favicon` TEXT, `SCREENSHOT` TEXT, `HOME_PAGE_BOOKMARK` INTEGER NOT NULL, `I_ORDER` INTEGER NOT NULL, `DEST_URL` TEXT, `DESCRIPTION` TEXT, `VALID_UNTIL` INTEGER, `USEFUL` INTEGER NOT NULL, `COUNTRY` TEXT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `favorites_parent_idx` ON `favorites` (`PARENT`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `favorites_home_page_bookmark_idx` ON `favorites` (`HOME_PAGE_BOOKMARK`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `favicon` TEXT, `incognito` INTEGER)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `history_time_idx` ON `history` (`time`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `history_title_idx` ON `history` (`title`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `history_url_idx` ON `history` (`url`)")
        // No index is created for tabs, which is why validateMigration expects an empty index set
        // for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tabs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `selected` INTEGER NOT NULL, `thumbnailHash` TEXT, `faviconHash` TEXT, `incognito` INTEGER NOT NULL, `position` INTEGER NOT NULL, `wv_state` BLOB, `wv_state_file` TEXT, `adblock` INTEGER, `scale` REAL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `hosts` (`host_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `popup_block_level` INTEGER, `favicon` TEXT, `page_zoom` INTEGER, `hook_enable` INTEGER, `ad_filter` INTEGER, `user_agent_type` INTEGER)")
        // The unique index means a second row with the same host_name fails with a constraint
        // error instead of creating a duplicate host entry.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `hosts_name_idx` ON `hosts` (`host_name`)")
        // playlistId is a plain INTEGER with no REFERENCES clause, so SQLite does not remove
        // channels when their playlist row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `iptv_channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `logoUrl` TEXT, `groupTitle` TEXT, `tvgId` TEXT, `tvgName` TEXT, `tvgLanguage` TEXT, `tvgCountry` TEXT, `radioGroup` TEXT, `timeshift` TEXT, `catchup` TEXT, `userAgent` TEXT, `referer` TEXT, `playlistId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `iptv_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `username` TEXT, `password` TEXT, `description` TEXT, `channelCount` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        // The bookkeeping table is not in the invalidation tracker or clearAllTables, so clearing
        // user data leaves it in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so repeated runs overwrite the
        // stored identity string instead of adding rows.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fa8e4f7a230281188d5e2339068843b')")
      }

      // Checks the tables in a fixed order (downloads, favorites, history, tabs, hosts,
      // iptv_channels, iptv_playlists) and returns on the first mismatch. If favorites lacked
      // COUNTRY, the result would be false with a "favorites(...) Expected ... Found ..." message,
      // and the later tables would not be examined at all.
      public override fun validateMigration(db: SqliteDatabase): AppDatabaseOpenHelper.ValidationResult {
        // The capacity equals the column count of the CREATE statement. Keys are column names, so
        // equality does not depend on column order in the SQL.
        val _columnsDownloads: HashMap<String, TableInfo.Column> = HashMap(7)
        // Judged against createAllTables, a leading 1 appears only on the primary key column and 0
        // on every other column, and the boolean matches NOT NULL in the CREATE text.
        _columnsDownloads.put("id", TableInfo.Column(1, "id", "INTEGER", null, true, 1))
        _columnsDownloads.put("time", TableInfo.Column(0, "time", "INTEGER", null, true, 1))
        _columnsDownloads.put("filename", TableInfo.Column(0, "filename", "TEXT", null, true, 1))
        _columnsDownloads.put("filepath", TableInfo.Column(0, "filepath", "TEXT", null, true, 1))
        _columnsDownloads.put("url", TableInfo.Column(0, "url", "TEXT", null, true, 1))
        _columnsDownloads.put("size", TableInfo.Column(0, "size", "INTEGER", null, true, 1))
        _columnsDownloads.put("bytes_received", TableInfo.Column(0, "bytes_received", "INTEGER", null,
            true, 1))
        // An empty set, matching the absence of any REFERENCES clause in the downloads CREATE
        // statement.
        val _foreignKeysDownloads: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesDownloads: HashSet<TableInfo.Index> = HashSet(2)
        // The false flag marks a non-unique index; the name and column list must equal those in
        // the CREATE INDEX statement.
        _indicesDownloads.add(TableInfo.Index("downloads_time_idx", false, listOf("time"),
            listOf("ASC")))
        _indicesDownloads.add(TableInfo.Index("downloads_filename_idx", false, listOf("filename"),
            listOf("ASC")))
        val _infoDownloads: TableInfo = TableInfo("downloads", _columnsDownloads,
            _foreignKeysDownloads, _indicesDownloads)
        // Reads the columns, foreign keys and indices that actually exist in the opened file under
        // this table name.
        val _existingDownloads: TableInfo = TableInfo.read(db, "downloads")
        // A single changed type, nullability flag or index name makes the two TableInfo values
        // unequal, and the message embeds both descriptions side by side for diagnosis.
        if (!_infoDownloads.equals(_existingDownloads)) {
          return AppDatabaseOpenHelper.ValidationResult(false,
              "downloads(com.vt.hibrowser.model.Download).\n Expected:\n" + _infoDownloads +
              "\n Found:\n" + _existingDownloads)
        }
        // Thirteen columns, matching the favorites CREATE statement, which mixes upper-case names
        // with the lower-case favicon. Each key has to be spelled with the same case as in the
        // SQL.
        val _columnsFavorites: HashMap<String, TableInfo.Column> = HashMap(13)
        _columnsFavorites.put("ID", TableInfo.Column(1, "ID", "INTEGER", null, true, 1))
        _columnsFavorites.put("TITLE", TableInfo.Column(0, "TITLE", "TEXT", null, false, 1))
        _columnsFavorites.put("URL", TableInfo.Column(0, "URL", "TEXT", null, false, 1))
        _columnsFavorites.put("PARENT", TableInfo.Column(0, "PARENT", "INTEGER", null, false, 1))
        _columnsFavorites.put("favicon", TableInfo.Column(0, "favicon", "TEXT", null, false, 1))
        _columnsFavorites.put("SCREENSHOT", TableInfo.Column(0, "SCREENSHOT", "TEXT", null, false, 1))
        _columnsFavorites.put("HOME_PAGE_BOOKMARK", TableInfo.Column(0, "HOME_PAGE_BOOKMARK", "INTEGER",
            null, true, 1))
        _columnsFavorites.put("I_ORDER", TableInfo.Column(0, "I_ORDER", "INTEGER", null, true, 1))
        _columnsFavorites.put("DEST_URL", TableInfo.Column(0, "DEST_URL", "TEXT", null, false, 1))
        _columnsFavorites.put("DESCRIPTION", TableInfo.Column(0, "DESCRIPTION", "TEXT", null, false,
            1))
        _columnsFavorites.put("VALID_UNTIL", TableInfo.Column(0, "VALID_UNTIL", "INTEGER", null, false,
            1))
        _columnsFavorites.put("USEFUL", TableInfo.Column(0, "USEFUL", "INTEGER", null, true, 1))
        _columnsFavorites.put("COUNTRY", TableInfo.Column(0, "COUNTRY", "TEXT", null, true, 1))
        val _foreignKeysFavorites: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesFavorites: HashSet<TableInfo.Index> = HashSet(2)
        _indicesFavorites.add(TableInfo.Index("favorites_parent_idx", false, listOf("PARENT"),
            listOf("ASC")))
        _indicesFavorites.add(TableInfo.Index("favorites_home_page_bookmark_idx", false,
            listOf("HOME_PAGE_BOOKMARK"), listOf("ASC")))
        val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites,
            _foreignKeysFavorites, _indicesFavorites)
        val _existingFavorites: TableInfo = TableInfo.read(db, "favorites")
        if (!_infoFavorites.equals(_existingFavorites)) {
          return AppDatabaseOpenHelper.ValidationResult(false,
              "favorites(com.vt.hibrowser.model.FavoriteItem).\n Expected:\n" + _infoFavorites +
              "\n Found:\n" + _existingFavorites)
        }
        // History keeps favicon and incognito nullable, unlike the tabs table, where incognito is
        // NOT NULL.
        val _columnsHistory: HashMap<String, TableInfo.Column> = HashMap(6)
        _columnsHistory.put("id", TableInfo.Column(1, "id", "INTEGER", null, true, 1))
        _columnsHistory.put("time", TableInfo.Column(0, "time", "INTEGER", null, true, 1))
        _columnsHistory.put("title", TableInfo.Column(0, "title", "TEXT", null, true, 1))
        _columnsHistory.put("url", TableInfo.Column(0, "url", "TEXT", null, true, 1))
        _columnsHistory.put("favicon", TableInfo.Column(0, "favicon", "TEXT", null, false, 1))
        _columnsHistory.put("incognito", TableInfo.Column(0, "incognito", "INTEGER", null, false, 1))
        val _foreignKeysHistory: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesHistory: HashSet<TableInfo.Index> = HashSet(3)
        _indicesHistory.add(TableInfo.Index("history_time_idx", false, listOf("time"),
            listOf("ASC")))
        _indicesHistory.add(TableInfo.Index("history_title_idx", false, listOf("title"),
            listOf("ASC")))
        _indicesHistory.add(TableInfo.Index("history_url_idx", false, listOf("url"), listOf("ASC")))
        val _infoHistory: TableInfo = TableInfo("history", _columnsHistory, _foreignKeysHistory,
            _indicesHistory)
        val _existingHistory: TableInfo = TableInfo.read(db, "history")
        if (!_infoHistory.equals(_existingHistory)) {
          return AppDatabaseOpenHelper.ValidationResult(false,
              "history(com.vt.hibrowser.model.HistoryItem).\n Expected:\n" + _infoHistory +
              "\n Found:\n" + _existingHistory)
        }
        // wv_state is the only BLOB column and scale the only REAL column in the schema, so both
        // must keep those exact type names here.
        val _columnsTabs: HashMap<String, TableInfo.Column> = HashMap(12)
        _columnsTabs.put("id", TableInfo.Column(1, "id", "INTEGER", null, true, 1))
        _columnsTabs.put("url", TableInfo.Column(0, "url", "TEXT", null, true, 1))
        _columnsTabs.put("title", TableInfo.Column(0, "title", "TEXT", null, true, 1))
        _columnsTabs.put("selected", TableInfo.Column(0, "selected", "INTEGER", null, true, 1))
        _columnsTabs.put("thumbnailHash", TableInfo.Column(0, "thumbnailHash", "TEXT", null, false, 1))
        _columnsTabs.put("faviconHash", TableInfo.Column(0, "faviconHash", "TEXT", null, false, 1))
        _columnsTabs.put("incognito", TableInfo.Column(0, "incognito", "INTEGER", null, true, 1))
        _columnsTabs.put("position", TableInfo.Column(0, "position", "INTEGER", null, true, 1))
        _columnsTabs.put("wv_state", TableInfo.Column(0, "wv_state", "BLOB", null, false, 1))
        _columnsTabs.put("wv_state_file", TableInfo.Column(0, "wv_state_file", "TEXT", null, false, 1))
        _columnsTabs.put("adblock", TableInfo.Column(0, "adblock", "INTEGER", null, false, 1))
        _columnsTabs.put("scale", TableInfo.Column(0, "scale", "REAL", null, false, 1))
        val _foreignKeysTabs: HashSet<TableInfo.ForeignKey> = HashSet(0)
        // An empty index set, matching the lack of any CREATE INDEX for tabs. Adding an index to
        // the SQL without adding it here would fail this check.
        val _indicesTabs: HashSet<TableInfo.Index> = HashSet(0)
        val _infoTabs: TableInfo = TableInfo("tabs", _columnsTabs, _foreignKeysTabs, _indicesTabs)
        val _existingTabs: TableInfo = TableInfo.read(db, "tabs")
        if (!_infoTabs.equals(_existingTabs)) {
          return AppDatabaseOpenHelper.ValidationResult(false,
              "tabs(com.vt.hibrowser.model.WebTabState).\n Expected:\n" + _infoTabs +
              "\n Found:\n" + _existingTabs)
        }
        // host_name is declared before id in the SQL. Because the columns are keyed by name, that
        // order does not affect the comparison.
        val _columnsHosts: HashMap<String, TableInfo.Column> = HashMap(8)
        _columnsHosts.put("host_name", TableInfo.Column(0, "host_name", "TEXT", null, true, 1))
        _columnsHosts.put("id", TableInfo.Column(1, "id", "INTEGER", null, true, 1))
        _columnsHosts.put("popup_block_level", TableInfo.Column(0, "popup_block_level", "INTEGER", null,
            false, 1))
        _columnsHosts.put("favicon", TableInfo.Column(0, "favicon", "TEXT", null, false, 1))
        _columnsHosts.put("page_zoom", TableInfo.Column(0, "page_zoom", "INTEGER", null, false, 1))
        _columnsHosts.put("hook_enable", TableInfo.Column(0, "hook_enable", "INTEGER", null, false, 1))
        _columnsHosts.put("ad_filter", TableInfo.Column(0, "ad_filter", "INTEGER", null, false, 1))
        _columnsHosts.put("user_agent_type", TableInfo.Column(0, "user_agent_type", "INTEGER", null,
            false, 1))
        val _foreignKeysHosts: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesHosts: HashSet<TableInfo.Index> = HashSet(1)
        // true here corresponds to CREATE UNIQUE INDEX for hosts_name_idx; a non-unique index
        // found in the file would not match.
        _indicesHosts.add(TableInfo.Index("hosts_name_idx", true, listOf("host_name"),
            listOf("ASC")))
        val _infoHosts: TableInfo = TableInfo("hosts", _columnsHosts, _foreignKeysHosts, _indicesHosts)
        val _existingHosts: TableInfo = TableInfo.read(db, "hosts")
        if (!_infoHosts.equals(_existingHosts)) {
          return AppDatabaseOpenHelper.ValidationResult(false,
              "hosts(com.vt.hibrowser.model.HostConfig).\n Expected:\n" + _infoHosts +
              "\n Found:\n" + _existingHosts)
        }
        // Nineteen columns. Only the first three and the last five are NOT NULL, mirroring the
        // iptv_channels CREATE statement.
        val _columnsIptvChannels: HashMap<String, TableInfo.Column> = HashMap(19)
        _columnsIptvChannels.put("id", TableInfo.Column(1, "id", "INTEGER", null, true, 1))
        _columnsIptvChannels.put("name", TableInfo.Column(0, "name", "TEXT", null, true, 1))
        _columnsIptvChannels.put("url", TableInfo.Column(0, "url", "TEXT", null, true, 1))
        _columnsIptvChannels.put("logoUrl", TableInfo.Column(0, "logoUrl", "TEXT", null, false, 1))
        _columnsIptvChannels.put("groupTitle", TableInfo.Column(0, "groupTitle", "TEXT", null, false, 1))
        _columnsIptvChannels.put("tvgId", TableInfo.Column(0, "tvgId", "TEXT", null, false, 1))
        _columnsIptvChannels.put("tvgName", TableInfo.Column(0, "tvgName", "TEXT", null, false, 1))
        _columnsIptvChannels.put("tvgLanguage", TableInfo.Column(0, "tvgLanguage", "TEXT", null, false,
            1))
        _columnsIptvChannels.put("tvgCountry", TableInfo.Column(0, "tvgCountry", "TEXT", null, false, 1))
        _columnsIptvChannels.put("radioGroup", TableInfo.Column(0, "radioGroup", "TEXT", null, false, 1))
        _columnsIptvChannels.put("timeshift", TableInfo.Column(0, "timeshift", "TEXT", null, false, 1))
        _columnsIptvChannels.put("catchup", TableInfo.Column(0, "catchup", "TEXT", null, false, 1))
        _columnsIptvChannels.put("userAgent", TableInfo.Column(0, "userAgent", "TEXT", null, false, 1))
        _columnsIptvChannels.put("referer", TableInfo.Column(0, "referer", "TEXT", null, false, 1))
        _columnsIptvChannels.put("playlistId", TableInfo.Column(0, "playlistId", "INTEGER", null, true,
            1))
        _columnsIptvChannels.put("sortOrder", TableInfo.Column(0, "sortOrder", "INTEGER", null, true, 1))
        _columnsIptvChannels.put("isEnabled", TableInfo.Column(0, "isEnabled", "INTEGER", null, true, 1))
        _columnsIptvChannels.put("isFavorite", TableInfo.Column(0, "isFavorite", "INTEGER", null, true,
            1))
        _columnsIptvChannels.put("createdAt", TableInfo.Column(0, "createdAt", "INTEGER", null, true, 1))
        // No foreign key is expected, so the link from playlistId to a playlist is kept only by
        // the code that writes the rows.
        val _foreignKeysIptvChannels: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesIptvChannels: HashSet<TableInfo.Index> = HashSet(0)
        val _infoIptvChannels: TableInfo = TableInfo("iptv_channels", _columnsIptvChannels,
            _foreignKeysIptvChannels, _indicesIptvChannels)
        val _existingIptvChannels: TableInfo = TableInfo.read(db, "iptv_channels")
        if (!_infoIptvChannels.equals(_existingIptvChannels)) {
          return AppDatabaseOpenHelper.ValidationResult(false,
              "iptv_channels(com.vt.hibrowser.activity.iptv.IPTVChannel).\n Expected:\n" + _infoIptvChannels +
              "\n Found:\n" + _existingIptvChannels)
        }
        // Ten columns; username, password and description are the only nullable ones besides none
        // of the counters.
        val _columnsIptvPlaylists: HashMap<String, TableInfo.Column> = HashMap(10)
        _columnsIptvPlaylists.put("id", TableInfo.Column(1, "id", "INTEGER", null, true, 1))
        _columnsIptvPlaylists.put("name", TableInfo.Column(0, "name", "TEXT", null, true, 1))
        _columnsIptvPlaylists.put("url", TableInfo.Column(0, "url", "TEXT", null, true, 1))
        _columnsIptvPlaylists.put("username", TableInfo.Column(0, "username", "TEXT", null, false, 1))
        _columnsIptvPlaylists.put("password", TableInfo.Column(0, "password", "TEXT", null, false, 1))
        _columnsIptvPlaylists.put("description", TableInfo.Column(0, "description", "TEXT", null, false,
            1))
        _columnsIptvPlaylists.put("channelCount", TableInfo.Column(0, "channelCount", "INTEGER", null,
            true, 1))
        _columnsIptvPlaylists.put("isEnabled", TableInfo.Column(0, "isEnabled", "INTEGER", null, true, 1))
        _columnsIptvPlaylists.put("lastUpdateTime", TableInfo.Column(0, "lastUpdateTime", "INTEGER", null,
            true, 1))
        _columnsIptvPlaylists.put("createdAt", TableInfo.Column(0, "createdAt", "INTEGER", null, true, 1))
        val _foreignKeysIptvPlaylists: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesIptvPlaylists: HashSet<TableInfo.Index> = HashSet(0)
        val _infoIptvPlaylists: TableInfo = TableInfo("iptv_playlists", _columnsIptvPlaylists,
            _foreignKeysIptvPlaylists, _indicesIptvPlaylists)
        val _existingIptvPlaylists: TableInfo = TableInfo.read(db, "iptv_playlists")
        if (!_infoIptvPlaylists.equals(_existingIptvPlaylists)) {
          return AppDatabaseOpenHelper.ValidationResult(false,
              "iptv_playlists(com.vt.hibrowser.activity.iptv.IPTVPlaylist).\n Expected:\n" + _infoIptvPlaylists +
              "\n Found:\n" + _existingIptvPlaylists)
        }
        // Reached only when all seven tables matched; a null message goes with a true result.
        return AppDatabaseOpenHelper.ValidationResult(true, null)
      }
    })
    // Only the context, the file name and the wrapping callback are passed on; the factory taken
    // from config builds the helper from this.
    val _sqliteConfig: SqliteOpenHelper.Configuration =
        SqliteOpenHelper.Configuration(config.context, config.name, _openCallback)
    val _helper: SqliteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Names the tables whose writes are tracked. No shadow tables or views exist, so both maps stay
   * empty.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    // Only tables listed here can be observed for changes. A table added to createAllTables but
    // left out here would not notify observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "downloads", "favorites",
        "history", "tabs", "hosts", "iptv_channels", "iptv_playlists")
  }

  /**
   * Empties every user table in one transaction, then compacts the file.
   */
  public override fun clearAllTables() {
    // Throws when called on the main thread, so callers must run this on a background thread.
    super.assertNotMainThread()
    val _db: WritableDatabase = super.openHelper.writableDatabase
    try {
      // The seven deletes run inside one transaction, so a failure midway leaves every table as it
      // was.
      super.beginTransaction()
      // No table has a foreign key, so the delete order does not matter. DELETE does not reset the
      // AUTOINCREMENT counters, so new rows continue from the old highest id.
      _db.execSQL("DELETE FROM `downloads`")
      _db.execSQL("DELETE FROM `favorites`")
      _db.execSQL("DELETE FROM `history`")
      _db.execSQL("DELETE FROM `tabs`")
      _db.execSQL("DELETE FROM `hosts`")
      _db.execSQL("DELETE FROM `iptv_channels`")
      _db.execSQL("DELETE FROM `iptv_playlists`")
      // Without this mark, endTransaction in the finally block rolls back all seven deletes.
      super.setTransactionSuccessful()
    } finally {
      // Runs even when a delete throws, so the transaction is always closed before the cleanup
      // below.
      super.endTransaction()
      // A full WAL checkpoint moves committed pages into the main file before VACUUM rewrites it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite refuses VACUUM inside a transaction. If a caller still holds an outer transaction,
      // compaction is skipped instead of failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO type to the type converters it needs; every list is empty, so no converter has
   * to be supplied when the database is built.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> =
        HashMap()
    _typeConvertersMap.put(DownloadDao::class.java, emptyList())
    _typeConvertersMap.put(HistoryDao::class.java, emptyList())
    _typeConvertersMap.put(FavoritesDao::class.java, emptyList())
    _typeConvertersMap.put(HostsDao::class.java, emptyList())
    _typeConvertersMap.put(IPTVChannelDao::class.java, emptyList())
    _typeConvertersMap.put(IPTVPlaylistDao::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * No automatic migration needs a spec class, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic schema migration is offered; the spec map it receives
   * is unused.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter returns the lazily built DAO from the matching field above.
   */
  public override fun downloadDao(): DownloadDao = _downloadDao.value

  public override fun historyDao(): HistoryDao = _historyDao.value

  public override fun favoritesDao(): FavoritesDao = _favoritesDao.value

  public override fun hostsDao(): HostsDao = _hostsDao.value

  public override fun iptvChannelDao(): IPTVChannelDao = _iPTVChannelDao.value

  public override fun iptvPlaylistDao(): IPTVPlaylistDao = _iPTVPlaylistDao.value

  /**
   * The open callback AppDatabaseOpenHelper runs. It knows the database it opens; the schema check
   * is validateMigration.
   */
  public abstract class OpenCallback(public val database: AppDatabase_Impl) :
      AppDatabaseOpenHelper.Callback() {
    /**
     * Supplied by the anonymous object in createOpenHelper, which checks all seven tables.
     */
    public abstract fun validateMigration(db: SqliteDatabase): AppDatabaseOpenHelper.ValidationResult

    /**
     * Forwards to validateMigration, so schema validation and migration validation give the same
     * result for the same file.
     */
    public override fun validateSchema(db: SqliteDatabase): AppDatabaseOpenHelper.ValidationResult =
        validateMigration(db)
  }

  /**
   * The RoomDatabase state AppDatabaseOpenHelper reads and sets while it opens the file.
   */
  public companion object {
    /**
     * Reads RoomDatabase's mCallbacks field; the result is null when none are set.
     */
    public fun getCallbackList(database: AppDatabase_Impl): List<RoomDatabase.Callback>? =
        database.mCallbacks

    /**
     * Returns the same mCallbacks list as getCallbackList, so the two are interchangeable.
     */
    public fun getCallbackView(database: AppDatabase_Impl): List<RoomDatabase.Callback>? =
        database.mCallbacks

    /**
     * A third accessor for the same mCallbacks list.
     */
    public fun getCallbacks(database: AppDatabase_Impl): List<RoomDatabase.Callback>? =
        database.mCallbacks

    /**
     * Stores the opened SQLite database in RoomDatabase's mDatabase field, so the database object
     * works on the connection the helper opened.
     */
    public fun setDatabase(database: AppDatabase_Impl, db: SqliteDatabase) {
      database.mDatabase = db
    }
  }
}
