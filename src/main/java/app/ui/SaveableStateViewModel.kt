/*
 * Gives a back-stack entry a UUID kept in SavedStateHandle, so it survives recreation, and when
 * cleared removes that id's state from the holder.
 */
package app.ui

import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * This ViewModel stores a SaveableStateHolderRef.
 */
class SaveableStateViewModel(handle: SavedStateHandle) : ViewModel() {

    /**
     * Must be assigned before onCleared runs, or the lateinit read throws; the weak reference does
     * not keep the holder alive.
     */
    lateinit var saveableStateHolderRef: WeakReference<SaveableStateHolder>

    val id: UUID
    val idKey = "SaveableStateHolder_BackStackEntryKey"

    init {
        // Reuses the stored id if present; otherwise generates one and stores it.
        id = handle.get<UUID>(idKey) ?: UUID.randomUUID().also { handle[idKey] = it }
    }

    override fun onCleared() {
        // If the holder was already garbage collected, get() is null and no state is removed.
        saveableStateHolderRef.get()?.removeState(id)
        saveableStateHolderRef.clear()
    }
}
