/*
 * Opens the app's Room database by hand: the SQLite helper calls onCreate, onUpgrade/onDowngrade
 * and onOpen, and each step hands table creation and schema checks to the wrapped callback's
 * createAllTables and validateSchema. One row in room_master_table holds an identity hash, which
 * onOpen compares with two known constants to reject a schema that changed without a version bump.
 * Migrations come from the DatabaseConfiguration, which is kept only until onOpen finishes. When
 * no migration path exists and the configuration allows it, the listed tables are dropped and
 * rebuilt.
 */
package app.ui

import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery as SimpleQuery
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SqliteOpenHelper
import com.vt.hibrowser.singleton.AppDatabase_Impl

/**
 * The helper's version is callback.version, which the Callback base fixes at 24; a file stored at
 * version 23 therefore reaches onUpgrade(db, 23, 24).
 */
class AppDatabaseOpenHelper(
    config: DatabaseConfiguration,
    callback: AppDatabase_Impl.OpenCallback
) : SqliteOpenHelper.Callback(callback.version) {
    val callback: Callback
    /**
     * Nullable because onOpen clears it; onDowngrade treats null as having no migrations.
     */
    var configuration: DatabaseConfiguration?

    init {
        configuration = config
        this.callback = callback
    }

    // 创建room_master_table表
    fun createRoomMasterTable(db: SqliteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                    + "identity_hash TEXT)"
        )
        val query = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, " +
                "'" + identityHash + "'" + ")"
        db.execSQL(query)
    }

    override fun onConfigure(db: SqliteDatabase) {
        super.onConfigure(db)
    }

    override fun onCreate(db: SqliteDatabase) {
        // Counts schema objects other than android_metadata before any table is created; a fresh
        // file gives 0, while a pre-packaged copy with its own tables gives a nonzero count and
        // must pass validateSchema below.
        val isEmptyDatabase: Boolean = db.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'")
            .use({ cursor ->
                cursor.moveToFirst() && cursor.getInt(0) == 0
            })

        callback.createAllTables(db)

        if (!isEmptyDatabase) {
            val result: ValidationResult = callback.validateSchema(db)
            if (!result.isValid) {
                throw IllegalStateException(
                    "Pre-packaged database has an invalid schema: " + result.message
                )
            }
        }

        // The hash row is written only after validation passes, so a rejected schema never gets a
        // hash that onOpen would accept.
        createRoomMasterTable(db)

        val callbacks: List<RoomDatabase.Callback>? =
            AppDatabase_Impl.getCallbackList((callback as AppDatabase_Impl.OpenCallback).database)
        if (callbacks != null) {
            // Inside these loops callback names each RoomDatabase.Callback and shadows the field.
            for (callback in callbacks) {
                callback.onCreate(db)
            }
        }
    }

    override fun onUpgrade(db: SqliteDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrades reuse onDowngrade: findMigrationPath receives both versions, so one routine
        // handles either direction.
        onDowngrade(db, oldVersion, newVersion)
    }

    override fun onOpen(db: SqliteDatabase) {
        super.onOpen(db)
        // Tells whether a hash was ever written; a file without room_master_table is validated and
        // stamped instead of being rejected.
        val hasRoomMasterTable: Boolean = db.query(
            "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'"
        )
            .use({ cursor ->
                cursor.moveToFirst() && cursor.getInt(0) != 0
            })

        if (hasRoomMasterTable) {
            val storedHash: String? =
                db.query(SimpleQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1"))
                    .use({ cursor ->
                        if (cursor.moveToFirst()) cursor.getString(0) else null
                    })
            // Either constant is accepted; any other value, or null when row 42 is missing,
            // throws.
            if ((identityHash != storedHash)
                && (legacyIdentityHash != storedHash)
            ) {
                throw IllegalStateException(
                    "Room cannot verify the data integrity. Looks like you've changed schema but forgot"
                            + " to update the version number. You can simply fix this by increasing the version"
                            + " number. Expected identity hash: " + identityHash + ", found: "
                            + storedHash
                )
            }
        } else {
            val result: ValidationResult = callback.validateSchema(db)
            if (!result.isValid) {
                throw IllegalStateException(
                    "Pre-packaged database has an invalid schema: " + result.message
                )
            }

            createRoomMasterTable(db)
        }

        val database: AppDatabase_Impl = (callback as AppDatabase_Impl.OpenCallback).database
        AppDatabase_Impl.setDatabase(database, db)
        database.internalInitInvalidationTracker(db)
        val callbacks: List<RoomDatabase.Callback>? = AppDatabase_Impl.getCallbackView(database)
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onOpen(db)
            }
        }

        // After this, any later onDowngrade call finds no configuration and throws.
        this.configuration = null
    }

    override fun onDowngrade(db: SqliteDatabase, oldVersion: Int, newVersion: Int) {
        var foundMigrations = false
        var configuration = this.configuration
        if (configuration != null) {
            val container = configuration.migrationContainer
            val migrations: List<Migration>? =
                container.findMigrationPath(oldVersion, newVersion)
            if (migrations != null) {
                foundMigrations = true
                // Names are gathered and the cursor closed before any DROP runs, so the schema is
                // not changed while sqlite_master is being read.
                val triggerNames: MutableList<String?> = ArrayList()
                db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use({ cursor ->
                    while (cursor.moveToNext()) {
                        triggerNames.add(cursor.getString(0))
                    }
                })
                for (triggerName in triggerNames) {
                    if (triggerName != null && triggerName.startsWith("room_fts_content_sync_")) {
                        db.execSQL("DROP TRIGGER IF EXISTS " + triggerName)
                    }
                }
                for (migration in migrations) {
                    migration.migrate(db)
                }
                // Migrations run in path order, for example 22→23 then 23→24, and only the final
                // result is checked.
                val result: ValidationResult = callback.validateSchema(db)
                if (!result.isValid) {
                    throw IllegalStateException("Migration didn't properly handle: " + result.message)
                }

                createRoomMasterTable(db)
            }
        }

        if (!foundMigrations) {
            configuration = this.configuration
            // With no path, a null configuration or one that requires migration for this version
            // pair throws; only when isMigrationRequired returns false does it wipe the tables.
            if (configuration == null || configuration.isMigrationRequired(oldVersion, newVersion)) {
                throw IllegalStateException(
                    "A migration from " + oldVersion + " to " + newVersion + " was required but not" +
                            " found. Please provide the necessary Migration path via" +
                            " RoomDatabase.Builder.addMigration(Migration ...) or allow for" +
                            " destructive migrations via one of the" +
                            " RoomDatabase.Builder.fallbackToDestructiveMigration* methods."
                )
            }

            val openCallback = callback as AppDatabase_Impl.OpenCallback
            // Only these tables are wiped; a table missing from this list keeps its rows.
            db.execSQL("DROP TABLE IF EXISTS `downloads`")
            db.execSQL("DROP TABLE IF EXISTS `favorites`")
            db.execSQL("DROP TABLE IF EXISTS `history`")
            db.execSQL("DROP TABLE IF EXISTS `tabs`")
            db.execSQL("DROP TABLE IF EXISTS `hosts`")
            db.execSQL("DROP TABLE IF EXISTS `iptv_channels`")
            db.execSQL("DROP TABLE IF EXISTS `iptv_playlists`")

            val callbacks: List<RoomDatabase.Callback>? = AppDatabase_Impl.getCallbacks(
                openCallback.database
            )
            if (callbacks != null) {
                for (callback in callbacks) {
                    callback.onDestructiveMigration(db)
                }
            }

            callback.createAllTables(db)
        }
    }

    abstract class Callback {
        @JvmField
        val version: Int

        init {
            this.version = 24
        }

        public abstract fun createAllTables(db: SqliteDatabase)

        public abstract fun validateSchema(db: SqliteDatabase): ValidationResult
    }


    /**
     * Result of validateSchema; message goes into the thrown error text when isValid is false.
     */
    class ValidationResult(@JvmField val isValid: Boolean, @JvmField val message: String?)

    companion object {
        private const val identityHash = "0fa8e4f7a230281188d5e2339068843b"
        private const val legacyIdentityHash = "8ae35b3989bbfe09c8d3781f8a6515dd"
    }
}
