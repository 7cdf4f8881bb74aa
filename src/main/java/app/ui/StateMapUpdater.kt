// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.datastore.preferences.core.MutablePreferences as MutableStateMap
import androidx.datastore.preferences.core.Preferences as KeyedValueStore

class StateMapUpdater(
    private val transform: suspend (MutableStateMap) -> Unit,
) : suspend (KeyedValueStore) -> MutableStateMap {
    override suspend fun invoke(prev: KeyedValueStore): MutableStateMap {
        // transform edits a copy of the entries, so prev is not modified through it.
        val newStore = MutableStateMap(prev.asMap().toMutableMap(), false)
        transform(newStore)
        return newStore
    }
}
