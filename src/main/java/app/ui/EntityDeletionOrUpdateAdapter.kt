/*
 * Runs inserts through one shared Room statement: subclasses bind an entity, and both methods
 * acquire, execute and release it in finally, even when binding or executing throws.
 */
package app.ui

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement as SharedSqlStatement
import androidx.sqlite.db.SupportSQLiteStatement as SqliteStatement

abstract class EntityDeletionOrUpdateAdapter<T>(database: RoomDatabase) : SharedSqlStatement(database) {

    constructor(database: RoomDatabase, ignored: Int) : this(database)

    abstract fun bind(statement: SqliteStatement, entity: T)

    fun insert(entity: T) {
        val statement = acquire()
        try {
            bind(statement, entity)
            statement.executeInsert()
        } finally {
            release(statement)
        }
    }

    fun insertAll(vararg entities: T) {
        val statement = acquire()
        try {
            // An empty call acquires and releases without executing, and rows inserted before a
            // failure are not undone here.
            for (entity in entities) {
                bind(statement, entity)
                statement.executeInsert()
            }
        } finally {
            release(statement)
        }
    }
}
