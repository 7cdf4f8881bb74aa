/*
 * Room data access for per-host settings (popup block level, favicon, page zoom, hook switch, ad
 * filter and user agent type), keyed by host name. Inserts and full-row updates go through
 * adapters that share bindHostConfig's column order; the ad filter and zoom updates reuse two
 * shared prepared statements; every read turns rows into HostConfig objects through
 * readHostConfigs. Each write runs in its own transaction through CoroutinesRoom.execute, as does
 * the whitelist read without a transaction, while findByHostName queries directly on the calling
 * thread.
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
import com.vt.hibrowser.model.HostConfig
import com.vt.hibrowser.model.dao.HostsDao
import java.util.concurrent.Callable

/**
 * DAO for the hosts table. Column names are the stored ones (host_name, ad_filter, page_zoom ...).
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class HostsDaoImpl(
    `__db`: RoomDatabase,
) : HostsDao {
    /**
     * Every statement, transaction and query below runs on this database.
     */
    private val `__db`: RoomDatabase = `__db`

    /**
     * nullif(?, 0) leaves a new row's id to the table; OR ABORT makes a second row for the same
     * host name fail on the unique index.
     */
    private val `__insertAdapterOfHostConfig`: EntityInsertionAdapter<HostConfig?> =
        object : EntityInsertionAdapter<HostConfig?>(`__db`) {
            // The placeholder order matches bindHostConfig's positions, so changing a column here
            // means changing the helper too.
            public override fun createQuery(): String =
                "INSERT OR ABORT INTO `hosts` (`host_name`,`id`,`popup_block_level`,`favicon`,`page_zoom`,`hook_enable`,`ad_filter`,`user_agent_type`) VALUES (?,nullif(?, 0),?,?,?,?,?,?)"

            public override fun bind(statement: SupportSQLiteStatement, entity: HostConfig?) {
                // The adapter type admits null, but a null item throws here, inside insert's
                // transaction.
                bindHostConfig(statement, entity!!)
            }
        }

    /**
     * Every column is rewritten on the row whose id matches.
     */
    private val `__updateAdapterOfHostConfig`: EntityDeletionOrUpdateAdapter<HostConfig?> =
        object : EntityDeletionOrUpdateAdapter<HostConfig?>(`__db`) {
            // bind fills positions 1 to 8 with the helper and position 9 with the same id, so id
            // is rewritten to its own value, and a HostConfig whose id has no row changes nothing.
            public override fun createQuery(): String =
                "UPDATE OR ABORT `hosts` SET `host_name` = ?,`id` = ?,`popup_block_level` = ?,`favicon` = ?,`page_zoom` = ?,`hook_enable` = ?,`ad_filter` = ?,`user_agent_type` = ? WHERE `id` = ?"

            public override fun bind(statement: SupportSQLiteStatement, entity: HostConfig?) {
                bindHostConfig(statement, entity!!)
                statement.bindLong(9, entity.id)
            }
        }

    /**
     * Compiled once and lent out by acquire; each acquire below is paired with a release in a
     * finally block.
     */
    private val `__preparedStmtOfUpdateAdFilter`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "UPDATE hosts SET ad_filter = ? WHERE host_name = ?"
        }

    private val `__preparedStmtOfUpdatePageZoom`: SharedSQLiteStatement =
        object : SharedSQLiteStatement(`__db`) {
            public override fun createQuery(): String = "UPDATE hosts SET page_zoom = ? WHERE host_name = ?"
        }

    /**
     * Binds the eight columns in table order, positions 1 to 8.
     */
    private fun bindHostConfig(statement: SupportSQLiteStatement, entity: HostConfig) {
        // Nullable settings bind SQL NULL when unset and booleans bind as 1 or 0; readHostConfigs
        // reverses both, so a null stays null on the way back.
        statement.bindString(1, entity.hostName)
        statement.bindLong(2, entity.id)
        val _tmpPopupBlockLevel: Int? = entity.popupBlockLevel
        if (_tmpPopupBlockLevel == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, _tmpPopupBlockLevel.toLong())
        }
        val _tmpFavicon: String? = entity.favicon
        if (_tmpFavicon == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, _tmpFavicon)
        }
        val _tmpPageZoom: Int? = entity.pageZoom
        if (_tmpPageZoom == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, _tmpPageZoom.toLong())
        }
        val _tmpHookEnable: Boolean? = entity.hookEnable
        if (_tmpHookEnable == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, if (_tmpHookEnable) 1L else 0L)
        }
        val _tmpAdFilter: Boolean? = entity.adFilter
        if (_tmpAdFilter == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, if (_tmpAdFilter) 1L else 0L)
        }
        val _tmpUserAgentType: Int? = entity.userAgentType
        if (_tmpUserAgentType == null) {
            statement.bindNull(8)
        } else {
            statement.bindLong(8, _tmpUserAgentType.toLong())
        }
    }

    /**
     * A constraint failure throws out of call before setTransactionSuccessful, so endTransaction
     * rolls the insert back and the exception reaches the caller; otherwise the new row id is
     * returned.
     */
    public override suspend fun insert(item: HostConfig?): Long {
        return CoroutinesRoom.execute(__db, true, object : Callable<Long> {
            public override fun call(): Long {
                __db.beginTransaction()
                try {
                    val _result: Long = __insertAdapterOfHostConfig.insertAndReturnId(item)
                    __db.setTransactionSuccessful()
                    return _result
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    public override suspend fun update(item: HostConfig?) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    // handle returns the number of changed rows, which is dropped here.
                    __updateAdapterOfHostConfig.handle(item)
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    public override suspend fun updateAdFilter(name: String, enabled: Boolean?) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateAdFilter.acquire()
                // A null clears the setting; such a host then drops out of getAdBlockWhitelist,
                // which only matches ad_filter = 0.
                if (enabled == null) {
                    _stmt.bindNull(1)
                } else {
                    _stmt.bindLong(1, if (enabled) 1L else 0L)
                }
                // Matches by host name; with no such row the update changes nothing and no row is
                // created.
                _stmt.bindString(2, name)
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    // Released in the outer finally, so the shared statement is handed back even
                    // when the transaction throws.
                    __preparedStmtOfUpdateAdFilter.release(_stmt)
                }
            }
        })
    }

    public override suspend fun updatePageZoom(name: String, zoom: Int?) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePageZoom.acquire()
                // A null zoom stores SQL NULL, which readHostConfigs reads back as a null
                // pageZoom.
                if (zoom == null) {
                    _stmt.bindNull(1)
                } else {
                    _stmt.bindLong(1, zoom.toLong())
                }
                _stmt.bindString(2, name)
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __preparedStmtOfUpdatePageZoom.release(_stmt)
                }
            }
        })
    }

    /**
     * Not a suspend call: it blocks the calling thread, so it must not run on the main thread.
     */
    public override fun findByHostName(name: String): HostConfig? {
        val _sql: String = "SELECT * FROM hosts WHERE host_name = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindString(1, name)
        // Fails fast when called from inside a suspending transaction of this database.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _list: List<HostConfig> = readHostConfigs(_cursor)
            // Only the first matching row is used; no match gives null.
            return if (_list.isEmpty()) null else _list[0]
        } finally {
            // Cursor and statement are released whether mapping succeeds or throws.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Hosts whose ad filter is switched off (ad_filter = 0); rows with no setting are not listed.
     */
    public override suspend fun getAdBlockWhitelist(): List<HostConfig> {
        val _sql: String = "SELECT * FROM hosts WHERE ad_filter = 0"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // Lets cancelling the calling coroutine cancel the running query.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        // The false argument runs the read without a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<HostConfig>> {
            public override fun call(): List<HostConfig> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    return readHostConfigs(_cursor)
                } finally {
                    _cursor.close()
                    // The statement is released after this one read, so each call of this method
                    // acquires its own.
                    _statement.release()
                }
            }
        })
    }

    private fun readHostConfigs(_cursor: Cursor): List<HostConfig> {
        // Columns are looked up by name once per cursor, so the column order of SELECT * does not
        // matter; a missing column throws.
        val _columnIndexOfHostName: Int = getColumnIndexOrThrow(_cursor, "host_name")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
        val _columnIndexOfPopupBlockLevel: Int = getColumnIndexOrThrow(_cursor, "popup_block_level")
        val _columnIndexOfFavicon: Int = getColumnIndexOrThrow(_cursor, "favicon")
        val _columnIndexOfPageZoom: Int = getColumnIndexOrThrow(_cursor, "page_zoom")
        val _columnIndexOfHookEnable: Int = getColumnIndexOrThrow(_cursor, "hook_enable")
        val _columnIndexOfAdFilter: Int = getColumnIndexOrThrow(_cursor, "ad_filter")
        val _columnIndexOfUserAgentType: Int = getColumnIndexOrThrow(_cursor, "user_agent_type")
        // Sized from the row count so the list need not grow.
        val _result: MutableList<HostConfig> = ArrayList<HostConfig>(_cursor.getCount())
        while (_cursor.moveToNext()) {
            // The host name goes through the constructor; the other fields are set afterwards.
            val _item = HostConfig(_cursor.getString(_columnIndexOfHostName))
            _item.id = _cursor.getLong(_columnIndexOfId)
            // Nullable columns are checked with isNull first because getInt on NULL gives 0, which
            // would turn an unset setting into 0 or false.
            _item.popupBlockLevel =
                if (_cursor.isNull(_columnIndexOfPopupBlockLevel)) null else _cursor.getInt(_columnIndexOfPopupBlockLevel)
            _item.favicon = if (_cursor.isNull(_columnIndexOfFavicon)) null else _cursor.getString(_columnIndexOfFavicon)
            _item.pageZoom = if (_cursor.isNull(_columnIndexOfPageZoom)) null else _cursor.getInt(_columnIndexOfPageZoom)
            _item.hookEnable =
                if (_cursor.isNull(_columnIndexOfHookEnable)) null else _cursor.getInt(_columnIndexOfHookEnable) != 0
            // Any nonzero value reads as true, 0 as false.
            _item.adFilter = if (_cursor.isNull(_columnIndexOfAdFilter)) null else _cursor.getInt(_columnIndexOfAdFilter) != 0
            _item.userAgentType =
                if (_cursor.isNull(_columnIndexOfUserAgentType)) null else _cursor.getInt(_columnIndexOfUserAgentType)
            _result.add(_item)
        }
        return _result
    }
}
