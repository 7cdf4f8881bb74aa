/*
 * DataStore over a BackingStore: reads pass straight through, and each update runs the caller's
 * function inside the delegate's update, marking the returned value read-only before handing it
 * back.
 */
package app.ui

import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow

class DelegatingStore(
    private val delegate: BackingStore
) : DataStore<KeyedValueStore> {
    override val data: Flow<KeyedValueStore>
        get() = delegate.data

    override suspend fun updateData(function: suspend (KeyedValueStore) -> KeyedValueStore): KeyedValueStore {
        // The cast inside throws ClassCastException if the function returns a KeyedValueStore that
        // is not a MutableStateMap.
        val result = delegate.updateData { storeData ->
            function(storeData).also { storeData ->
                // El resultado queda marcado como de solo lectura antes de devolverlo
                (storeData as MutableStateMap).readOnly.set(true)
            }
        }
        return result
    }
}
