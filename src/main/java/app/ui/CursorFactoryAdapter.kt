/*
 * Adapts a SqlDatabase.CursorCreator to SQLiteDatabase.CursorFactory by passing all four newCursor
 * arguments through unchanged.
 */
package app.ui

import android.database.sqlite.SQLiteDatabase

class CursorFactoryAdapter(private val handler: SqlDatabase.CursorCreator) : SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?,
        masterQuery: android.database.sqlite.SQLiteCursorDriver?,
        editTable: String?,
        query: android.database.sqlite.SQLiteQuery?
    ): android.database.Cursor? {
        // The cast throws ClassCastException if the handler returns a non-null value that is not a
        // Cursor.
        return handler.invoke(db, masterQuery, editTable, query) as android.database.Cursor?
    }
}
