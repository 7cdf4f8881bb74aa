package app.ui

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Runs a query against the database.
 * @param db The database to query.
 * @param sqLiteQuery The query to run.
 * @return cursor over the query's result.
 */
fun query(db: RoomDatabase, sqLiteQuery: SupportSQLiteQuery): Cursor {
    // Passes no cancellation signal, so the query can't be cancelled through this call.
    return db.query(sqLiteQuery, null)
}
