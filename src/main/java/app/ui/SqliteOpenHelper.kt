package app.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.Closeable
import java.io.File
import kotlin.jvm.JvmField
import androidx.sqlite.db.SupportSQLiteDatabase as WritableDatabase
import androidx.sqlite.db.SupportSQLiteDatabase as kv

interface SqliteOpenHelper : Closeable {
    /** The name of the database. */
    val databaseName: String?

    /** Whether write ahead logging should be used for the database. */
    fun setWriteAheadLoggingEnabled(enabled: Boolean)

    /** Gets the database in write mode. */
    val writableDatabase: WritableDatabase

    /**
     * Configuration used by a [Factory] to create a [SqliteOpenHelper].
     *
     * @property context The Android context.
     * @property name The name of the database.
     * @property callback The callback used to manage the database.
     */
    class Configuration2(
        @JvmField val context: Context,
        @JvmField val name: String?,
        @JvmField val callback: SqliteOpenHelper.Callback
    )

    /**
     * This interface factory can create implementations of [SqliteOpenHelper] using the provided
     * configuration.
     */
    fun interface Factory {
        fun create(configuration: SqliteOpenHelper.Configuration2): SqliteOpenHelper
    }

    abstract class Callback(
        /** Version number of the database. */
        @JvmField val version: Int
    ) {
        /**
         * Called when the database needs to be downgraded.
         *
         * @param db the database.
         * @param oldVersion the old database version.
         * @param newVersion the new database version.
         */
        abstract fun onDowngrade(db: kv, oldVersion: Int, newVersion: Int)

        /**
         * Configures the database connection. Does nothing by default.
         *
         * @param db The database.
         */
        open fun onConfigure(db: kv) {}

        /**
         * Called when the database is created.
         *
         * @param db The database.
         */
        abstract fun onCreate(db: kv)

        /**
         * Called when the database needs to be upgraded.
         *
         * @param db The database.
         * @param oldVersion The old database version.
         * @param newVersion The new database version.
         */
        abstract fun onUpgrade(db: kv, oldVersion: Int, newVersion: Int)

        /**
         * Called when the database has been opened. Does nothing by default.
         *
         * @param db The database.
         */
        open fun onOpen(db: kv) {}

        companion object {
            /** Deletes the database file; in-memory and blank names are skipped. */
            fun deleteDatabaseFile(fileName: String) {
                // ":memory:" names an in-memory database with no file. It is compared before
                // trimming, so only the exact name, in any letter case, is skipped.
                if (fileName.equals(":memory:", true)) {
                    return
                }
                var iFileName = fileName
                // The trim drops every char <= ' ', so names made only of spaces or control
                // characters return early.
                if (iFileName.trim { it <= ' ' }.isEmpty()) {
                    return
                }
                try {
                    // SQLiteDatabase.deleteDatabase also removes journal, WAL and shared-memory
                    // companion files. Its Boolean result is discarded.
                    SQLiteDatabase.deleteDatabase(File(iFileName))
                } catch (e: Exception) {
                    // Failures to delete the file are ignored.
                }
            }
        }
    }
}
