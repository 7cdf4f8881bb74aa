/*
 * Implements HistoryDao by hand on a RoomDatabase. Each write runs its statement in its own
 * transaction through CoroutinesRoom.execute. Each read binds its arguments into a pooled
 * RoomSQLiteQuery, then hands it to the cursor loop in count or to readList, which builds
 * HistoryItem objects from the rows. The two SharedSQLiteStatement fields and every
 * RoomSQLiteQuery are borrowed objects. Each acquire is matched by a release in a finally block,
 * after the cursor is closed, so the statement goes back even when the query throws.
 */
package com.vt.hibrowser.model.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.vt.hibrowser.model.HistoryItem
import java.util.concurrent.Callable

/**
 * DAO for the history table. Reads map the six stored columns into a fresh HistoryItem; saved,
 * selected and isDateHeader are not stored.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class HistoryDaoImpl(
    `__db`: RoomDatabase,
) : HistoryDao {
    private val `__db`: RoomDatabase = `__db`

    /**
     * Binds only the entity's id to the single placeholder, so the other fields of the passed item
     * play no part. An item whose id matches no row deletes nothing.
     */
    private val `__deleteAdapterOfHistoryItem`: EntityDeletionOrUpdateAdapter<HistoryItem> =
        object : EntityDeletionOrUpdateAdapter<HistoryItem>(`__db`) {
            public override fun createQuery(): String = "DELETE FROM `history` WHERE `id` = ?"

            public override fun bind(statement: SupportSQLiteStatement, entity: HistoryItem) {
                statement.bindLong(1, entity.id)
            }
        }

    /**
     * acquire hands out the compiled statement and release returns it, so each use below pairs
     * them in a finally block.
     */
    private val `__preparedStmtOfDeleteWhereTimeLessThan`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "DELETE FROM history WHERE time < ?"
        }

    private val `__preparedStmtOfDeleteAll`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "DELETE FROM history"
        }

    public override suspend fun delete(item: HistoryItem) {
        // The true argument marks the block as a transaction, so Room runs it on its transaction
        // dispatcher and not on the caller's thread.
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    __deleteAdapterOfHistoryItem.handle(item)
                    // If handle throws, this line is skipped, and endTransaction then rolls the
                    // delete back.
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    public override suspend fun deleteWhereTimeLessThan(time: Long) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteWhereTimeLessThan.acquire()
                // The bound argument is set before the try. The comparison is strict: with time
                // 1000, a row at 999 is deleted and a row at 1000 stays.
                _stmt.bindLong(1, time)
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    // The statement goes back even when the delete or the transaction throws.
                    // Otherwise the shared statement would stay checked out.
                    __preparedStmtOfDeleteWhereTimeLessThan.release(_stmt)
                }
            }
        })
    }

    public override suspend fun deleteAll() {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __preparedStmtOfDeleteAll.release(_stmt)
                }
            }
        })
    }

    public override suspend fun count(): Int {
        val _sql: String = "SELECT COUNT(*) FROM history"
        // Zero is the number of bound arguments, since this query has no placeholder.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // The signal lets cancelling the calling coroutine abort the running query.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
            public override fun call(): Int {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _result: Int
                    // COUNT(*) without GROUP BY yields one row, so the branch that gives 0 only
                    // covers a cursor with no row at all.
                    if (_cursor.moveToFirst()) {
                        _result = _cursor.getInt(0)
                    } else {
                        _result = 0
                    }
                    return _result
                } finally {
                    _cursor.close()
                    // The pooled query is released after the cursor is closed, and it must not be
                    // touched again after this.
                    _statement.release()
                }
            }
        })
    }

    public override suspend fun last(count: Int): List<HistoryItem> {
        val _sql: String = "SELECT * FROM history ORDER BY time DESC LIMIT ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        // SQLite treats a negative LIMIT as no limit, so last(-1) returns every row, newest first.
        _statement.bindLong(1, count.toLong())
        return readList(_statement)
    }

    public override suspend fun allByLimitOffset(offset: Long): List<HistoryItem> {
        val _sql: String = "SELECT * FROM history ORDER BY time DESC LIMIT 100 OFFSET ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindLong(1, offset)
        return readList(_statement)
    }

    public override suspend fun search(titleQuery: String, urlQuery: String): List<HistoryItem> {
        val _sql: String =
            "SELECT * FROM history WHERE (title LIKE '%' || ? || '%') OR (url LIKE '%' || ? || '%') ORDER BY time DESC LIMIT 100"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
        // Each query is wrapped in % on both sides, so "news" matches any title containing it, and
        // an empty string matches every non-null title. LIKE ignores ASCII case, and a % or _
        // inside the query acts as a wildcard. A row is returned when either the title or the url
        // matches.
        _statement.bindString(1, titleQuery)
        _statement.bindString(2, urlQuery)
        return readList(_statement)
    }

    /**
     * Runs a SELECT * over history and maps every row; the statement is released afterwards.
     */
    private suspend fun readList(_statement: RoomSQLiteQuery): List<HistoryItem> {
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<HistoryItem>> {
            public override fun call(): List<HistoryItem> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Indexes are looked up by name once per cursor, so the column order of SELECT
                    // * does not matter. A missing column throws before any row is read.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _columnIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
                    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
                    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
                    val _columnIndexOfFavicon: Int = getColumnIndexOrThrow(_cursor, "favicon")
                    val _columnIndexOfIncognito: Int = getColumnIndexOrThrow(_cursor, "incognito")
                    // getCount sizes the list up front, so it does not have to grow while rows are
                    // added.
                    val _result: MutableList<HistoryItem> = ArrayList<HistoryItem>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: HistoryItem = HistoryItem()
                        _item.id = _cursor.getLong(_columnIndexOfId)
                        _item.time = _cursor.getLong(_columnIndexOfTime)
                        _item.title = _cursor.getString(_columnIndexOfTitle)
                        _item.url = _cursor.getString(_columnIndexOfUrl)
                        // A NULL favicon column stays null on the item and is not turned into an
                        // empty string.
                        if (_cursor.isNull(_columnIndexOfFavicon)) {
                            _item.favicon = null
                        } else {
                            _item.favicon = _cursor.getString(_columnIndexOfFavicon)
                        }
                        val _tmpIncognito: Boolean?
                        if (_cursor.isNull(_columnIndexOfIncognito)) {
                            _tmpIncognito = null
                        } else {
                            // Incognito is stored as an integer: 0 becomes false, any other value
                            // (1 or 2) becomes true, and SQL NULL stays null.
                            _tmpIncognito = _cursor.getInt(_columnIndexOfIncognito) != 0
                        }
                        @Suppress("DEPRECATION")
                        _item.incognito = _tmpIncognito
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    // As in count, the query object is released only after the cursor is closed.
                    _statement.release()
                }
            }
        })
    }
}
