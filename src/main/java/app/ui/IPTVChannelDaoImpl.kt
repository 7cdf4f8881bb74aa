/*
 * Stores and reads IPTV channel rows through Room. Four adapters and shared statements handle
 * writes, and every read builds a RoomSQLiteQuery that is either run once or wrapped in a Flow
 * that re-queries on table changes. Writes go through CoroutinesRoom.execute with a transaction
 * opened inside each callable, so a statement that throws is not committed. bindChannel is the
 * single mapping from an IPTVChannel to columns 1 to 19, shared by insert and update, and
 * readChannels is the single mapping back, shared by every channel-list query. A query statement
 * is released after its single run, or when a flow's callable is finalized.
 */
package app.ui

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVChannelDao
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * DAO for the iptv_channels table. Lists come in sortOrder (the order of the imported playlist);
 * flows re-query whenever iptv_channels changes.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class IPTVChannelDaoImpl(
    `__db`: RoomDatabase,
) : IPTVChannelDao {
    /**
     * The database that every adapter, shared statement and query below is bound to; all
     * transactions begin and end on it.
     */
    private val `__db`: RoomDatabase = `__db`

    /**
     * nullif(?, 0) leaves a new channel's id to the table.
     */
    private val `__insertAdapterOfIPTVChannel`: EntityInsertionAdapter<IPTVChannel> =
        object : EntityInsertionAdapter<IPTVChannel>(`__db`) {
            // The column order here must match bindChannel's positions 1 to 19. OR ABORT makes a
            // conflicting row throw rather than be skipped or replaced. Example: a channel with id
            // 0 binds 0 at position 1, nullif turns it into NULL, and the table picks the id.
            public override fun createQuery(): String =
                "INSERT OR ABORT INTO `iptv_channels` (`id`,`name`,`url`,`logoUrl`,`groupTitle`,`tvgId`,`tvgName`,`tvgLanguage`,`tvgCountry`,`radioGroup`,`timeshift`,`catchup`,`userAgent`,`referer`,`playlistId`,`sortOrder`,`isEnabled`,`isFavorite`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Insert and update share bindChannel, so a new column has to be added to it and to
            // both SQL strings together.
            public override fun bind(statement: SupportSQLiteStatement, entity: IPTVChannel) {
                bindChannel(statement, entity)
            }
        }

    /**
     * Matches on id alone; every other field of the passed channel is ignored.
     */
    private val `__deleteAdapterOfIPTVChannel`: EntityDeletionOrUpdateAdapter<IPTVChannel> =
        object : EntityDeletionOrUpdateAdapter<IPTVChannel>(`__db`) {
            public override fun createQuery(): String = "DELETE FROM `iptv_channels` WHERE `id` = ?"

            public override fun bind(statement: SupportSQLiteStatement, entity: IPTVChannel) {
                // The id is the only placeholder, so an id with no row deletes nothing and raises
                // no error.
                statement.bindLong(1, entity.id)
            }
        }

    /**
     * Every column is rewritten on the row whose id matches; placeholder 20 is the WHERE id.
     */
    private val `__updateAdapterOfIPTVChannel`: EntityDeletionOrUpdateAdapter<IPTVChannel> =
        object : EntityDeletionOrUpdateAdapter<IPTVChannel>(`__db`) {
            // SET `id` = ? writes the channel's own id back, so the row keeps its key. An id with
            // no row updates nothing and raises no error.
            public override fun createQuery(): String =
                "UPDATE OR ABORT `iptv_channels` SET `id` = ?,`name` = ?,`url` = ?,`logoUrl` = ?,`groupTitle` = ?,`tvgId` = ?,`tvgName` = ?,`tvgLanguage` = ?,`tvgCountry` = ?,`radioGroup` = ?,`timeshift` = ?,`catchup` = ?,`userAgent` = ?,`referer` = ?,`playlistId` = ?,`sortOrder` = ?,`isEnabled` = ?,`isFavorite` = ?,`createdAt` = ? WHERE `id` = ?"

            public override fun bind(statement: SupportSQLiteStatement, entity: IPTVChannel) {
                bindChannel(statement, entity)
                // Position 20 follows the nineteen SET values that bindChannel fills. Example: a
                // channel with id 7 binds 7 at both position 1 and position 20.
                statement.bindLong(20, entity.id)
            }
        }

    /**
     * Drops all of a playlist's channels, favourites included.
     */
    private val `__preparedStmtOfDeleteChannelsByPlaylist`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "DELETE FROM iptv_channels WHERE playlistId = ?"
        }

    /**
     * bindChannel and setChannelFavorite store isFavorite only as 0 or 1, so = 0 selects every
     * non-favourite row of the playlist.
     */
    private val `__preparedStmtOfDeleteNonFavoriteChannelsByPlaylist`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String =
                "DELETE FROM iptv_channels WHERE playlistId = ? AND isFavorite = 0"
        }

    /**
     * Placeholder 1 is the 0/1 flag and placeholder 2 is the id; setChannelFavorite binds them in
     * that order.
     */
    private val `__preparedStmtOfSetChannelFavorite`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "UPDATE iptv_channels SET isFavorite = ? WHERE id = ?"
        }

    /**
     * Same layout as the favourite statement: flag first, id second; see setChannelEnabled.
     */
    private val `__preparedStmtOfSetChannelEnabled`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "UPDATE iptv_channels SET isEnabled = ? WHERE id = ?"
        }

    /**
     * Binds the nineteen columns in table order, positions 1 to 19.
     */
    private fun bindChannel(statement: SupportSQLiteStatement, entity: IPTVChannel) {
        // Position 1 is the raw id. In the insert SQL it passes through nullif; in the update SQL
        // it is written back as it is.
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindString(3, entity.url)
        // The eleven nullable text fields, in column order. Index i binds to position 4 + i; for
        // example, logoUrl (0) goes to 4 and referer (10) goes to 14.
        val _texts: Array<String?> = arrayOf(
            entity.logoUrl, entity.groupTitle, entity.tvgId, entity.tvgName, entity.tvgLanguage,
            entity.tvgCountry, entity.radioGroup, entity.timeshift, entity.catchup, entity.userAgent,
            entity.referer
        )
        for (i in _texts.indices) {
            val _text: String? = _texts[i]
            // A null field is bound as SQL NULL rather than as text, and readText maps it back to
            // null.
            if (_text == null) {
                statement.bindNull(4 + i)
            } else {
                statement.bindString(4 + i, _text)
            }
        }
        statement.bindLong(15, entity.playlistId)
        statement.bindLong(16, entity.sortOrder.toLong())
        // Booleans are stored as 1 or 0; readChannels turns any non-zero value back into true.
        statement.bindLong(17, if (entity.isEnabled) 1L else 0L)
        statement.bindLong(18, if (entity.isFavorite) 1L else 0L)
        statement.bindLong(19, entity.createdAt)
    }

    /**
     * Returns the row id from insertAndReturnId. The true flag runs the callable on Room's
     * transaction dispatcher, and if the insert throws, setTransactionSuccessful is skipped and
     * nothing is committed.
     */
    public override suspend fun insertChannel(channel: IPTVChannel): Long {
        return CoroutinesRoom.execute(__db, true, object : Callable<Long> {
            public override fun call(): Long {
                __db.beginTransaction()
                try {
                    val _result: Long = __insertAdapterOfIPTVChannel.insertAndReturnId(channel)
                    // Must run before endTransaction; without it, the finally block rolls the
                    // insert back.
                    __db.setTransactionSuccessful()
                    return _result
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * All channels go in one transaction: a failing row leaves none of them stored.
     */
    public override suspend fun insertChannels(channels: List<IPTVChannel>) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    // An empty list inserts nothing and commits an empty transaction.
                    __insertAdapterOfIPTVChannel.insert(channels)
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    public override suspend fun updateChannel(channel: IPTVChannel) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    // handle binds through the update adapter; the count of changed rows it
                    // returns is dropped.
                    __updateAdapterOfIPTVChannel.handle(channel)
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    public override suspend fun deleteChannel(channel: IPTVChannel) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    __deleteAdapterOfIPTVChannel.handle(channel)
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    public override suspend fun deleteChannelsByPlaylist(playlistId: Long) {
        // Deletes every channel of the playlist, favourites included; an unknown playlist id
        // deletes nothing.
        executeShared(__preparedStmtOfDeleteChannelsByPlaylist) { _stmt ->
            _stmt.bindLong(1, playlistId)
        }
    }

    public override suspend fun deleteNonFavoriteChannelsByPlaylist(playlistId: Long) {
        executeShared(__preparedStmtOfDeleteNonFavoriteChannelsByPlaylist) { _stmt ->
            _stmt.bindLong(1, playlistId)
        }
    }

    public override suspend fun setChannelFavorite(id: Long, isFavorite: Boolean) {
        // Writes only isFavorite. Open flows see the change when iptv_channels is invalidated and
        // they re-query.
        executeShared(__preparedStmtOfSetChannelFavorite) { _stmt ->
            _stmt.bindLong(1, if (isFavorite) 1L else 0L)
            // The bind order follows the SQL: flag first, id second.
            _stmt.bindLong(2, id)
        }
    }

    public override suspend fun setChannelEnabled(id: Long, enabled: Boolean) {
        executeShared(__preparedStmtOfSetChannelEnabled) { _stmt ->
            _stmt.bindLong(1, if (enabled) 1L else 0L)
            _stmt.bindLong(2, id)
        }
    }

    /**
     * Binds and runs a shared UPDATE/DELETE statement in a transaction, then releases it.
     */
    private suspend fun executeShared(
        _shared: SharedSQLiteStatement,
        _binder: (SupportSQLiteStatement) -> Unit
    ) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                // The shared statement is compiled once and handed out by acquire; binding happens
                // before the transaction opens.
                val _stmt: SupportSQLiteStatement = _shared.acquire()
                _binder(_stmt)
                try {
                    // This sits inside the try whose finally releases the statement, so release
                    // runs after endTransaction whether the update succeeds or throws.
                    __db.beginTransaction()
                    try {
                        // Returns the affected-row count, which is discarded; zero matching rows
                        // is not an error.
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    _shared.release(_stmt)
                }
            }
        })
    }

    /**
     * Binding happens once here, and every re-query of the flow reuses this bound statement.
     */
    public override fun getChannelsByPlaylist(playlistId: Long): Flow<List<IPTVChannel>> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM iptv_channels WHERE playlistId = ? ORDER BY sortOrder ASC", 1)
        _statement.bindLong(1, playlistId)
        return channelsFlow(_statement)
    }

    /**
     * Same SQL and binding as getChannelsByPlaylist, but a single suspend read with no change
     * tracking.
     */
    public override suspend fun getChannelsByPlaylistDirect(playlistId: Long): List<IPTVChannel> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM iptv_channels WHERE playlistId = ? ORDER BY sortOrder ASC", 1)
        _statement.bindLong(1, playlistId)
        return channelsOnce(_statement)
    }

    /**
     * Example ordering: rows (playlist 2, sort 0), (1, 1) and (1, 0) come out as (1, 0), (1, 1),
     * (2, 0).
     */
    public override fun getAllChannels(): Flow<List<IPTVChannel>> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM iptv_channels ORDER BY playlistId ASC, sortOrder ASC", 0)
        return channelsFlow(_statement)
    }

    public override suspend fun getAllChannelsDirect(): List<IPTVChannel> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM iptv_channels ORDER BY playlistId ASC, sortOrder ASC", 0)
        return channelsOnce(_statement)
    }

    /**
     * Favourites from all playlists are mixed and ordered only by sortOrder, so rows from two
     * playlists with equal sortOrder have no fixed order between them.
     */
    public override fun getFavoriteChannels(): Flow<List<IPTVChannel>> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM iptv_channels WHERE isFavorite = 1 ORDER BY sortOrder ASC", 0)
        return channelsFlow(_statement)
    }

    /**
     * The comparison is =, which never matches NULL, so channels without a group are never
     * returned here.
     */
    public override fun getChannelsByGroup(groupTitle: String, playlistId: Long): Flow<List<IPTVChannel>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM iptv_channels WHERE groupTitle = ? AND playlistId = ? ORDER BY sortOrder ASC", 2
        )
        _statement.bindString(1, groupTitle)
        _statement.bindLong(2, playlistId)
        return channelsFlow(_statement)
    }

    /**
     * Channel names or urls containing the query text.
     */
    public override fun searchChannels(query: String): Flow<List<IPTVChannel>> {
        // The query text is bound twice, once per LIKE. SQLite's LIKE ignores ASCII case by
        // default, so "news" finds "World News". An empty query matches every row, and a % or _ in
        // the text acts as a wildcard.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM iptv_channels WHERE name LIKE '%' || ? || '%' OR url LIKE '%' || ? || '%' ORDER BY sortOrder ASC", 2
        )
        _statement.bindString(1, query)
        _statement.bindString(2, query)
        return channelsFlow(_statement)
    }

    public override suspend fun getChannelById(id: Long): IPTVChannel? {
        // LIMIT 1 stops at the first match. No match gives an empty list, and firstOrNull then
        // returns null.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM iptv_channels WHERE id = ? LIMIT 1", 1)
        _statement.bindLong(1, id)
        return channelsOnce(_statement).firstOrNull()
    }

    /**
     * Group titles of one playlist, each once, in the order their first channel appears; channels
     * without a group are left out.
     */
    public override fun getGroupsByPlaylist(playlistId: Long): Flow<List<String>> {
        // Example: Sports at sortOrder 0 and 2 and News at 1 give [Sports, News], because each
        // group is placed by its smallest sortOrder.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT groupTitle FROM iptv_channels WHERE playlistId = ? AND groupTitle IS NOT NULL GROUP BY groupTitle ORDER BY MIN(sortOrder) ASC", 1
        )
        _statement.bindLong(1, playlistId)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("iptv_channels"), object : Callable<List<String>> {
            public override fun call(): List<String> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        // Column 0 is groupTitle; the IS NOT NULL filter keeps null out of the
                        // list.
                        _result.add(_cursor.getString(0))
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // Released here rather than after call, because the flow runs call again on each table
            // change.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    public override suspend fun getFavoriteChannelCount(): Int {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM iptv_channels WHERE isFavorite = 1", 0)
        // Passed to execute so that cancelling the calling coroutine can cancel the query.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
            public override fun call(): Int {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // COUNT(*) without GROUP BY yields one row, so the 0 branch covers only a
                    // cursor with no first row.
                    return if (_cursor.moveToFirst()) _cursor.getInt(0) else 0
                } finally {
                    _cursor.close()
                    // Released in finally, so it happens even if reading the cursor throws.
                    _statement.release()
                }
            }
        })
    }

    /**
     * A flow that re-runs the query whenever iptv_channels changes; the statement is released when
     * the flow's callable is collected as garbage.
     */
    private fun channelsFlow(_statement: RoomSQLiteQuery): Flow<List<IPTVChannel>> {
        // false means reads run outside a transaction. The table array is what invalidation
        // watches, so changes to other tables do not re-emit.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("iptv_channels"), object : Callable<List<IPTVChannel>> {
            public override fun call(): List<IPTVChannel> {
                // Each emission opens a fresh cursor and closes it after mapping; the statement
                // itself stays acquired for the next run.
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    return readChannels(_cursor)
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Runs the query once off the main thread and releases the statement.
     */
    private suspend fun channelsOnce(_statement: RoomSQLiteQuery): List<IPTVChannel> {
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<IPTVChannel>> {
            public override fun call(): List<IPTVChannel> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    return readChannels(_cursor)
                } finally {
                    _cursor.close()
                    // Released here because this statement runs only once, unlike a flow's.
                    _statement.release()
                }
            }
        })
    }

    private fun readChannels(_cursor: Cursor): List<IPTVChannel> {
        // Indices are looked up by name once per cursor, so the column order of SELECT * does not
        // matter; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
        val _columnIndexOfLogoUrl: Int = getColumnIndexOrThrow(_cursor, "logoUrl")
        val _columnIndexOfGroupTitle: Int = getColumnIndexOrThrow(_cursor, "groupTitle")
        val _columnIndexOfTvgId: Int = getColumnIndexOrThrow(_cursor, "tvgId")
        val _columnIndexOfTvgName: Int = getColumnIndexOrThrow(_cursor, "tvgName")
        val _columnIndexOfTvgLanguage: Int = getColumnIndexOrThrow(_cursor, "tvgLanguage")
        val _columnIndexOfTvgCountry: Int = getColumnIndexOrThrow(_cursor, "tvgCountry")
        val _columnIndexOfRadioGroup: Int = getColumnIndexOrThrow(_cursor, "radioGroup")
        val _columnIndexOfTimeshift: Int = getColumnIndexOrThrow(_cursor, "timeshift")
        val _columnIndexOfCatchup: Int = getColumnIndexOrThrow(_cursor, "catchup")
        val _columnIndexOfUserAgent: Int = getColumnIndexOrThrow(_cursor, "userAgent")
        val _columnIndexOfReferer: Int = getColumnIndexOrThrow(_cursor, "referer")
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_cursor, "playlistId")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sortOrder")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_cursor, "isEnabled")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_cursor, "isFavorite")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
        // getCount sizes the list up front; an empty cursor yields an empty list.
        val _result: MutableList<IPTVChannel> = ArrayList<IPTVChannel>(_cursor.getCount())
        while (_cursor.moveToNext()) {
            _result.add(
                IPTVChannel(
                    id = _cursor.getLong(_columnIndexOfId),
                    name = _cursor.getString(_columnIndexOfName),
                    url = _cursor.getString(_columnIndexOfUrl),
                    logoUrl = readText(_cursor, _columnIndexOfLogoUrl),
                    groupTitle = readText(_cursor, _columnIndexOfGroupTitle),
                    tvgId = readText(_cursor, _columnIndexOfTvgId),
                    tvgName = readText(_cursor, _columnIndexOfTvgName),
                    tvgLanguage = readText(_cursor, _columnIndexOfTvgLanguage),
                    tvgCountry = readText(_cursor, _columnIndexOfTvgCountry),
                    radioGroup = readText(_cursor, _columnIndexOfRadioGroup),
                    timeshift = readText(_cursor, _columnIndexOfTimeshift),
                    catchup = readText(_cursor, _columnIndexOfCatchup),
                    userAgent = readText(_cursor, _columnIndexOfUserAgent),
                    referer = readText(_cursor, _columnIndexOfReferer),
                    playlistId = _cursor.getLong(_columnIndexOfPlaylistId),
                    sortOrder = _cursor.getInt(_columnIndexOfSortOrder),
                    isEnabled = _cursor.getInt(_columnIndexOfIsEnabled) != 0,
                    isFavorite = _cursor.getInt(_columnIndexOfIsFavorite) != 0,
                    createdAt = _cursor.getLong(_columnIndexOfCreatedAt)
                )
            )
        }
        return _result
    }

    /**
     * Used for each nullable text column, so SQL NULL becomes Kotlin null instead of going through
     * getString.
     */
    private fun readText(_cursor: Cursor, _index: Int): String? =
        if (_cursor.isNull(_index)) null else _cursor.getString(_index)
}
