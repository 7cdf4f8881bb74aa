/*
 * Read-only property delegate that builds one preferences DataStore per delegate instance, lazily,
 * on the first read from any Context. The store is created from the application context, so it
 * outlives whichever activity or service read it first. Creation passes in the corruption handler,
 * migrations and scope given to the constructor.
 */
package app.ui

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import androidx.datastore.core.DataMigration
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler as Serializer
import androidx.datastore.core.DataStore as DelegatingStore

class PreferencesStoreDelegate(
    internal val name: String,
    private val serializer: Serializer<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DelegatingStore<Preferences>> {
    /**
     * Volatile, so a store published under the lock is seen by later readers on the lock-free fast
     * path.
     */
    @Volatile
    private var store: DelegatingStore<Preferences>? = null
    private val lock = Any()

    /**
     * Uses double-checked locking: the second null check inside the lock stops two threads that
     * both saw null from creating two stores. produceMigrations runs only during that single
     * creation.
     */
    override fun getValue(thisRef: Context, property: KProperty<*>): DelegatingStore<Preferences> =
        store ?: synchronized(lock) {
            store ?: thisRef.applicationContext.let { applicationContext ->
                createDataStore(
                    corruptionHandler = serializer,
                    migrations = produceMigrations(applicationContext),
                    scope = scope,
                    produceFile = DataStoreFileProvider(applicationContext, this)
                )
            }.also { store = it }
        }
}
