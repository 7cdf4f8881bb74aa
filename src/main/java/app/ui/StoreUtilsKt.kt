// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE")

package app.ui

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.Symbol

/**
 * Each Symbol is a separate marker object identified by its name string.
 */
val stateReg = Symbol("STATE_REG")
val stateCompleted = Symbol("STATE_COMPLETED")
val stateCancelled = Symbol("STATE_CANCELLED")

/**
 * JvmOverloads gives Java callers overloads that omit the defaulted parameters. produceFile has no
 * default, so every overload still requires it.
 */
@JvmOverloads
fun createDataStore(
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    migrations: List<DataMigration<Preferences>> = emptyList(),
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO + kotlinx.coroutines.SupervisorJob()),
    produceFile: () -> File
): DataStore<Preferences> {
    // A call without a scope creates a new IO scope with a SupervisorJob, so one failing child
    // does not cancel that scope.
    return PreferenceDataStoreFactory.create(
        corruptionHandler = corruptionHandler,
        migrations = migrations,
        scope = scope,
        produceFile = produceFile
    )
}

/**
 * onBackPressed runs with the callback as its receiver, so it can disable or remove its own
 * callback.
 */
fun androidx.activity.OnBackPressedDispatcher.addBackPressedCallback(
    lifecycleOwner: androidx.lifecycle.LifecycleOwner?,
    onBackPressed: androidx.activity.OnBackPressedCallback.() -> Unit
) {
    val callback = object : androidx.activity.OnBackPressedCallback(enabled = true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }
    // With an owner, the callback follows that lifecycle and is removed when the owner is
    // destroyed. Without one, it stays registered until it is removed.
    if (lifecycleOwner != null) {
        addCallback(lifecycleOwner, callback)
    } else {
        addCallback(callback)
    }
}
