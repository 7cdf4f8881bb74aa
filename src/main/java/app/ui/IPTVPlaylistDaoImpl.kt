/*
 * Carries out the playlist table's reads and writes on a Room database. Each write runs through
 * CoroutinesRoom.execute inside a transaction that commits only after the statement succeeds.
 * Inserts go through an insertion adapter, and deletes and channel-count updates go through
 * reusable compiled statements. Reads all map cursor rows through readPlaylists. The list query is
 * a Flow that keeps its statement until the callable is finalized, while the single-row lookups
 * share readFirst, which releases the statement after one run.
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
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import com.vt.hibrowser.activity.iptv.IPTVPlaylistDao
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * DAO for the iptv_playlists table. Flows re-query whenever iptv_playlists changes.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class IPTVPlaylistDaoImpl(
    `__db`: RoomDatabase,
) : IPTVPlaylistDao {
    /**
     * The database that every adapter and shared statement is built on and every call runs
     * against.
     */
    private val `__db`: RoomDatabase = `__db`

    /**
     * nullif(?, 0) leaves a new playlist's id to the table.
     */
    private val `__insertAdapterOfIPTVPlaylist`: EntityInsertionAdapter<IPTVPlaylist> =
        object : EntityInsertionAdapter<IPTVPlaylist>(`__db`) {
            // The column order here fixes bind indices 1 to 10 in bind below. OR ABORT makes a
            // constraint conflict abort the statement, so insertAndReturnId throws instead of
            // replacing a row.
            public override fun createQuery(): String =
                "INSERT OR ABORT INTO `iptv_playlists` (`id`,`name`,`url`,`username`,`password`,`description`,`channelCount`,`isEnabled`,`lastUpdateTime`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

            // Fills the ten placeholders in createQuery's column order. Each of the three nullable
            // strings is written as SQL NULL when absent, and readPlaylists turns NULL back into
            // null.
            public override fun bind(statement: SupportSQLiteStatement, entity: IPTVPlaylist) {
                // An id of 0 becomes NULL through nullif, so the table assigns one. A nonzero id
                // is stored as given.
                statement.bindLong(1, entity.id)
                statement.bindString(2, entity.name)
                statement.bindString(3, entity.url)
                if (entity.username == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, entity.username)
                }
                if (entity.password == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, entity.password)
                }
                if (entity.description == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, entity.description)
                }
                statement.bindLong(7, entity.channelCount.toLong())
                // The Boolean is stored as 1 or 0, and readPlaylists reads any nonzero value as
                // true.
                statement.bindLong(8, if (entity.isEnabled) 1L else 0L)
                statement.bindLong(9, entity.lastUpdateTime)
                statement.bindLong(10, entity.createdAt)
            }
        }

    /**
     * Matches on id only, so the other fields of the passed playlist do not affect which row is
     * deleted.
     */
    private val `__deleteAdapterOfIPTVPlaylist`: EntityDeletionOrUpdateAdapter<IPTVPlaylist> =
        object : EntityDeletionOrUpdateAdapter<IPTVPlaylist>(`__db`) {
            public override fun createQuery(): String = "DELETE FROM `iptv_playlists` WHERE `id` = ?"

            public override fun bind(statement: SupportSQLiteStatement, entity: IPTVPlaylist) {
                statement.bindLong(1, entity.id)
            }
        }

    /**
     * One compiled statement reused across calls. Each acquire must be paired with a release.
     */
    private val `__preparedStmtOfDeletePlaylistById`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "DELETE FROM iptv_playlists WHERE id = ?"
        }

    /**
     * Sets the count and the timestamp together in one statement, so they change in the same
     * write.
     */
    private val `__preparedStmtOfUpdatePlaylistChannelCount`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String =
                "UPDATE iptv_playlists SET channelCount = ?, lastUpdateTime = ? WHERE id = ?"
        }

    /**
     * Returns the rowid SQLite reports for the new row. On a constraint conflict the insert throws
     * and nothing is committed.
     */
    public override suspend fun insertPlaylist(playlist: IPTVPlaylist): Long {
        return CoroutinesRoom.execute(__db, true, object : Callable<Long> {
            public override fun call(): Long {
                // setTransactionSuccessful is reached only if the insert returns. If it throws,
                // endTransaction runs without it and rolls back.
                __db.beginTransaction()
                try {
                    val _result: Long = __insertAdapterOfIPTVPlaylist.insertAndReturnId(playlist)
                    __db.setTransactionSuccessful()
                    return _result
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * If no row has the playlist's id, nothing is deleted and no error is raised.
     */
    public override suspend fun deletePlaylist(playlist: IPTVPlaylist) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    __deleteAdapterOfIPTVPlaylist.handle(playlist)
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * The inner finally ends the transaction and the outer finally releases the shared statement.
     * Because of this ordering, the statement goes back to the pool even if the delete throws.
     */
    public override suspend fun deletePlaylistById(playlistId: Long) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __preparedStmtOfDeletePlaylistById.acquire()
                _stmt.bindLong(1, playlistId)
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __preparedStmtOfDeletePlaylistById.release(_stmt)
                }
            }
        })
    }

    /**
     * Bind order follows the placeholders: count, updateTime, then id. For example, (5, 12, 1000)
     * sets channelCount 12 and lastUpdateTime 1000 on row 5. An unknown id updates nothing.
     */
    public override suspend fun updatePlaylistChannelCount(playlistId: Long, count: Int, updateTime: Long) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePlaylistChannelCount.acquire()
                _stmt.bindLong(1, count.toLong())
                _stmt.bindLong(2, updateTime)
                _stmt.bindLong(3, playlistId)
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __preparedStmtOfUpdatePlaylistChannelCount.release(_stmt)
                }
            }
        })
    }

    /**
     * Newest playlist first.
     */
    public override fun getAllPlaylists(): Flow<List<IPTVPlaylist>> {
        val _sql: String = "SELECT * FROM iptv_playlists ORDER BY createdAt DESC"
        // Acquired once here and reused by every re-run of the flow's callable, so it is not
        // released after each query.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // The "iptv_playlists" table name is what the flow observes, and the call runs outside a
        // transaction.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("iptv_playlists"), object : Callable<List<IPTVPlaylist>> {
            public override fun call(): List<IPTVPlaylist> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    return readPlaylists(_cursor)
                } finally {
                    _cursor.close()
                }
            }

            // Releases the statement when the callable is finalized, since the flow may call it
            // many times before that.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Returns null when no row has this id.
     */
    public override suspend fun getPlaylistById(id: Long): IPTVPlaylist? {
        val _sql: String = "SELECT * FROM iptv_playlists WHERE id = ? LIMIT 1"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindLong(1, id)
        return readFirst(_statement)
    }

    /**
     * Matches the url exactly. If several rows share it, LIMIT 1 without ORDER BY returns just one
     * of them, with no stated order.
     */
    public override suspend fun getPlaylistByUrl(url: String): IPTVPlaylist? {
        val _sql: String = "SELECT * FROM iptv_playlists WHERE url = ? LIMIT 1"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindString(1, url)
        return readFirst(_statement)
    }

    /**
     * Runs the statement once, then closes the cursor and releases the statement in finally. A
     * caller must not use the statement after this. The CancellationSignal lets the query stop if
     * the coroutine is cancelled.
     */
    private suspend fun readFirst(_statement: RoomSQLiteQuery): IPTVPlaylist? {
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<IPTVPlaylist?> {
            public override fun call(): IPTVPlaylist? {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // An empty cursor yields an empty list, so this returns null.
                    return readPlaylists(_cursor).firstOrNull()
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Looks up each column index once by name, throwing if a column is missing, then builds one
     * playlist per row. The cursor is not closed here; the callers close it.
     */
    private fun readPlaylists(_cursor: Cursor): List<IPTVPlaylist> {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_cursor, "username")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_cursor, "password")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
        val _columnIndexOfChannelCount: Int = getColumnIndexOrThrow(_cursor, "channelCount")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_cursor, "isEnabled")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_cursor, "lastUpdateTime")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
        // Sized from the row count up front, so the list does not grow while rows are added.
        val _result: MutableList<IPTVPlaylist> = ArrayList<IPTVPlaylist>(_cursor.getCount())
        while (_cursor.moveToNext()) {
            _result.add(
                IPTVPlaylist(
                    id = _cursor.getLong(_columnIndexOfId),
                    name = _cursor.getString(_columnIndexOfName),
                    url = _cursor.getString(_columnIndexOfUrl),
                    username = if (_cursor.isNull(_columnIndexOfUsername)) null else _cursor.getString(_columnIndexOfUsername),
                    password = if (_cursor.isNull(_columnIndexOfPassword)) null else _cursor.getString(_columnIndexOfPassword),
                    description = if (_cursor.isNull(_columnIndexOfDescription)) null else _cursor.getString(_columnIndexOfDescription),
                    channelCount = _cursor.getInt(_columnIndexOfChannelCount),
                    isEnabled = _cursor.getInt(_columnIndexOfIsEnabled) != 0,
                    lastUpdateTime = _cursor.getLong(_columnIndexOfLastUpdateTime),
                    createdAt = _cursor.getLong(_columnIndexOfCreatedAt)
                )
            )
        }
        // Zero rows give an empty list, not null.
        return _result
    }
}
