package app.ui

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/*
 * Short names the favorites DAO files use for Room 2.6.1 / androidx.sqlite classes and members.
 */

/** The Room database the DAOs run on. */
typealias n10 = RoomDatabase

/** A compiled statement. */
typealias y90 = SupportSQLiteStatement

/** A pooled query with bind arguments. */
typealias p10 = RoomSQLiteQuery

/** RoomSQLiteQuery.acquire with the argument count first. */
fun RoomSQLiteQuery.Companion.f(argumentCount: Int, query: String): RoomSQLiteQuery =
    RoomSQLiteQuery.acquire(query, argumentCount)

/** bindLong */
fun SupportSQLiteProgram.J(index: Int, value: Long) = bindLong(index, value)

/** bindNull */
fun SupportSQLiteProgram.aj(index: Int) = bindNull(index)

/** bindString; callers check for null first and bind NULL through aj. */
fun SupportSQLiteProgram.p(index: Int, value: String?) {
    if (value == null) bindNull(index) else bindString(index, value)
}

/** executeUpdateDelete */
fun SupportSQLiteStatement.v(): Int = executeUpdateDelete()

/** CoroutinesRoom.execute. */
object lg {
    /** A read off the main thread, cancelled through [cancellationSignal]. */
    suspend fun <R> c(db: RoomDatabase, cancellationSignal: CancellationSignal, callable: Callable<R>): R =
        CoroutinesRoom.execute(db, false, cancellationSignal, callable)

    /** A write run in a transaction. */
    suspend fun <R> d(db: RoomDatabase, callable: Callable<R>): R =
        CoroutinesRoom.execute(db, true, callable)
}

/** DBUtil.query. */
object nh {
    fun a(db: RoomDatabase, sqLiteQuery: RoomSQLiteQuery): Cursor = query(db, sqLiteQuery, false, null)
}

/** SharedSQLiteStatement: b is the SQL, a acquires, c releases. */
abstract class L50(database: RoomDatabase) : SharedSQLiteStatement(database) {
    abstract fun b(): String

    override fun createQuery(): String = b()

    fun a(): SupportSQLiteStatement = acquire()

    fun c(statement: SupportSQLiteStatement) = release(statement)
}

/** EntityDeletionOrUpdateAdapter: b is the SQL, d binds an entity, e runs it for one entity. */
abstract class No(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<Any?>(database) {
    constructor(database: RoomDatabase, ignored: Int) : this(database)

    abstract fun b(): String

    abstract fun d(statement: SupportSQLiteStatement, item: Any?)

    override fun createQuery(): String = b()

    override fun bind(statement: SupportSQLiteStatement, entity: Any?) = d(statement, entity)

    fun e(item: Any?): Int = handle(item)
}

/** EntityInsertionAdapter: b is the SQL, d binds an entity, e inserts one and returns its row id. */
abstract class Oo(database: RoomDatabase) : EntityInsertionAdapter<Any?>(database) {
    abstract fun b(): String

    abstract fun d(statement: SupportSQLiteStatement, item: Any?)

    override fun createQuery(): String = b()

    override fun bind(statement: SupportSQLiteStatement, entity: Any?) = d(statement, entity)

    fun e(item: Any?): Long = insertAndReturnId(item)
}
