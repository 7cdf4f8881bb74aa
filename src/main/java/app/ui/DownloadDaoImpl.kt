/*
 * Implements DownloadDao over a Room database, turning Download objects into rows of the downloads
 * table and back. Writes go through three adapters built once in the constructor, and each adapter
 * binds one Download to its own statement. insert and update block the calling thread, while
 * delete and the three reads suspend and hand their work to CoroutinesRoom.execute. Each write
 * runs in its own transaction that commits only if the adapter call returns normally. Each read
 * acquires a pooled RoomSQLiteQuery, maps the cursor by column name into new Download instances,
 * then closes the cursor and releases the query in a finally block.
 */
package app.ui

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.model.dao.DownloadDao
import java.util.concurrent.Callable

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class DownloadDaoImpl(
    `__db`: RoomDatabase,
) : DownloadDao {
    /**
     * Shared with all three adapters, so reads, writes and their transactions all use this one
     * database.
     */
    private val `__db`: RoomDatabase

    /**
     * Issues the INSERT; its insertAndReturnId yields the new row id.
     */
    private val `__insertAdapterOfDownload`: DownloadInsertionAdapter

    /**
     * Issues a DELETE matched on the entity's id.
     */
    private val `__deleteAdapterOfDownload`: DownloadDeletionAdapter

    /**
     * Issues an UPDATE that rewrites every column of the row matched on the entity's id.
     */
    private val `__updateAdapterOfDownload`: DownloadUpdateAdapter
    init {
        this.__db = `__db`
        // Each adapter is created once per DAO and reused by every call, rather than built per
        // operation.
        this.__insertAdapterOfDownload = DownloadInsertionAdapter(`__db`)
        this.__deleteAdapterOfDownload = DownloadDeletionAdapter(`__db`)
        this.__updateAdapterOfDownload = DownloadUpdateAdapter(`__db`)
    }

    /**
     * Returns the row id SQLite reports for the new row. The adapter's SQL binds an id of 0 as
     * NULL. Because the statement is INSERT OR ABORT, a constraint conflict throws an
     * SQLiteConstraintException and nothing is written.
     */
    public override fun insert(item: Download): Long {
        // Throws if called inside a suspending transaction, where this blocking call must not be
        // made.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _result: Long = `__insertAdapterOfDownload`.insertAndReturnId(item)
            // Reached only when the insert did not throw; without it, endTransaction rolls the
            // write back.
            __db.setTransactionSuccessful()
            return _result
        } finally {
            // Runs on success and failure alike, committing or rolling back and closing the
            // transaction.
            __db.endTransaction()
        }
    }

    /**
     * Suspends while CoroutinesRoom.execute runs the delete; true selects Room's transaction
     * dispatcher, and the callable opens the transaction itself. An item whose id matches no row
     * deletes nothing and does not throw.
     */
    public override suspend fun delete(item: Download) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    __deleteAdapterOfDownload.handle(item)
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * Rewrites all items in one transaction, so either every statement succeeds or, if one throws,
     * none of the changes is kept. Items whose id matches no row are skipped without error, and an
     * empty call commits an empty transaction.
     */
    public override fun update(vararg items: Download) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Binds and executes the UPDATE once per item, in argument order.
            __updateAdapterOfDownload.handleMultiple(items)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Returns one page of up to 100 downloads, newest time first: offset 0 gives rows 1 to 100,
     * offset 100 gives rows 101 to 200, and an offset past the end gives an empty list. Rows with
     * equal time have no fixed order, so a tie can move between pages.
     */
    public override suspend fun allByLimitOffset(offset: Long): List<Download> {
        val _sql: String = "SELECT * FROM downloads ORDER BY time DESC LIMIT 100 OFFSET ?"
        // Pooled query with one argument slot; it is released in the finally block once the rows
        // are read.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, offset)
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        // false runs the read outside a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<Download>> {
            public override fun call(): List<Download> {
                // false here means the cursor is read directly rather than copied into memory
                // first.
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Column positions are looked up once by name before the loop; a missing
                    // column throws IllegalArgumentException before any row is read.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _columnIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
                    val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_cursor, "filename")
                    val _columnIndexOfFilepath: Int = getColumnIndexOrThrow(_cursor, "filepath")
                    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
                    val _columnIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
                    val _columnIndexOfBytesReceived: Int = getColumnIndexOrThrow(_cursor,
                        "bytes_received")
                    // Presized to the row count, which the LIMIT keeps at 100 or less.
                    val _result: MutableList<Download> = ArrayList<Download>(_cursor.getCount())
                    // Each row becomes a new Download. id, time, size and bytes_received come from
                    // getLong, which gives 0 for a NULL. filename, filepath and url are checked
                    // with isNull first, so a NULL stays null.
                    while (_cursor.moveToNext()) {
                        val _item: Download = Download()
                        val _tmpId: Long
                        _tmpId = _cursor.getLong(_columnIndexOfId)
                        _item.id = _tmpId
                        val _tmpTime: Long
                        _tmpTime = _cursor.getLong(_columnIndexOfTime)
                        _item.time = _tmpTime
                        val _tmpFilename: String?
                        if (_cursor.isNull(_columnIndexOfFilename)) {
                            _tmpFilename = null
                        } else {
                            _tmpFilename = _cursor.getString(_columnIndexOfFilename)
                        }
                        _item.filename = _tmpFilename
                        val _tmpFilepath: String?
                        if (_cursor.isNull(_columnIndexOfFilepath)) {
                            _tmpFilepath = null
                        } else {
                            _tmpFilepath = _cursor.getString(_columnIndexOfFilepath)
                        }
                        _item.filepath = _tmpFilepath
                        val _tmpUrl: String?
                        if (_cursor.isNull(_columnIndexOfUrl)) {
                            _tmpUrl = null
                        } else {
                            _tmpUrl = _cursor.getString(_columnIndexOfUrl)
                        }
                        _item.url = _tmpUrl
                        val _tmpSize: Long
                        _tmpSize = _cursor.getLong(_columnIndexOfSize)
                        _item.size = _tmpSize
                        val _tmpBytesReceived: Long
                        _tmpBytesReceived = _cursor.getLong(_columnIndexOfBytesReceived)
                        _item.bytesReceived = _tmpBytesReceived
                        _result.add(_item)
                    }
                    // An empty result gives an empty list, never null.
                    return _result
                } finally {
                    // Closes the cursor and returns the query to the pool even when mapping
                    // throws; the query must not be used after release.
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Returns the download with this id, or null when there is none; the mapping matches
     * allByLimitOffset.
     */
    public override suspend fun findById(id: Long): Download? {
        val _sql: String = "SELECT * FROM downloads WHERE id = ? LIMIT 1"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, id)
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Download?> {
            public override fun call(): Download? {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _columnIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
                    val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_cursor, "filename")
                    val _columnIndexOfFilepath: Int = getColumnIndexOrThrow(_cursor, "filepath")
                    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
                    val _columnIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
                    val _columnIndexOfBytesReceived: Int = getColumnIndexOrThrow(_cursor,
                        "bytes_received")
                    val _result: Download?
                    if (_cursor.moveToFirst()) {
                        _result = Download()
                        val _tmpId: Long
                        _tmpId = _cursor.getLong(_columnIndexOfId)
                        _result.id = _tmpId
                        val _tmpTime: Long
                        _tmpTime = _cursor.getLong(_columnIndexOfTime)
                        _result.time = _tmpTime
                        val _tmpFilename: String?
                        if (_cursor.isNull(_columnIndexOfFilename)) {
                            _tmpFilename = null
                        } else {
                            _tmpFilename = _cursor.getString(_columnIndexOfFilename)
                        }
                        _result.filename = _tmpFilename
                        val _tmpFilepath: String?
                        if (_cursor.isNull(_columnIndexOfFilepath)) {
                            _tmpFilepath = null
                        } else {
                            _tmpFilepath = _cursor.getString(_columnIndexOfFilepath)
                        }
                        _result.filepath = _tmpFilepath
                        val _tmpUrl: String?
                        if (_cursor.isNull(_columnIndexOfUrl)) {
                            _tmpUrl = null
                        } else {
                            _tmpUrl = _cursor.getString(_columnIndexOfUrl)
                        }
                        _result.url = _tmpUrl
                        val _tmpSize: Long
                        _tmpSize = _cursor.getLong(_columnIndexOfSize)
                        _result.size = _tmpSize
                        val _tmpBytesReceived: Long
                        _tmpBytesReceived = _cursor.getLong(_columnIndexOfBytesReceived)
                        _result.bytesReceived = _tmpBytesReceived
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Loads every download at once, newest time first, with the same row mapping as
     * allByLimitOffset; an empty table gives an empty list.
     */
    public override suspend fun getAll(): List<Download> {
        val _sql: String = "SELECT * FROM downloads ORDER BY time DESC"
        // Zero argument slots, since this SQL has no placeholders.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<Download>> {
            public override fun call(): List<Download> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _columnIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
                    val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_cursor, "filename")
                    val _columnIndexOfFilepath: Int = getColumnIndexOrThrow(_cursor, "filepath")
                    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
                    val _columnIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
                    val _columnIndexOfBytesReceived: Int = getColumnIndexOrThrow(_cursor,
                        "bytes_received")
                    val _result: MutableList<Download> = ArrayList<Download>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: Download = Download()
                        val _tmpId: Long
                        _tmpId = _cursor.getLong(_columnIndexOfId)
                        _item.id = _tmpId
                        val _tmpTime: Long
                        _tmpTime = _cursor.getLong(_columnIndexOfTime)
                        _item.time = _tmpTime
                        val _tmpFilename: String?
                        if (_cursor.isNull(_columnIndexOfFilename)) {
                            _tmpFilename = null
                        } else {
                            _tmpFilename = _cursor.getString(_columnIndexOfFilename)
                        }
                        _item.filename = _tmpFilename
                        val _tmpFilepath: String?
                        if (_cursor.isNull(_columnIndexOfFilepath)) {
                            _tmpFilepath = null
                        } else {
                            _tmpFilepath = _cursor.getString(_columnIndexOfFilepath)
                        }
                        _item.filepath = _tmpFilepath
                        val _tmpUrl: String?
                        if (_cursor.isNull(_columnIndexOfUrl)) {
                            _tmpUrl = null
                        } else {
                            _tmpUrl = _cursor.getString(_columnIndexOfUrl)
                        }
                        _item.url = _tmpUrl
                        val _tmpSize: Long
                        _tmpSize = _cursor.getLong(_columnIndexOfSize)
                        _item.size = _tmpSize
                        val _tmpBytesReceived: Long
                        _tmpBytesReceived = _cursor.getLong(_columnIndexOfBytesReceived)
                        _item.bytesReceived = _tmpBytesReceived
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }
}
