package app.ui

import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

/**
 * Types used around android.database.sqlite.SQLiteDatabase.
 */
object SqlDatabase {
    /**
     * Makes the cursor for a query (see [CursorFactoryAdapter]); the result is a Cursor or null.
     */
    fun interface CursorCreator {
        fun invoke(
            db: SQLiteDatabase?,
            masterQuery: SQLiteCursorDriver?,
            editTable: String?,
            query: SQLiteQuery?
        ): Any?
    }
}
