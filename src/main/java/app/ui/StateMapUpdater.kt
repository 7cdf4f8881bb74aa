package app.ui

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
