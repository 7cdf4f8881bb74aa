// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.lifecycle.savedStateHandlesVM

/**
 * It is registered with a SavedStateRegistry and collects the state of every SavedStateHandle held
 * by the owner's handles view model.
 */
class SavedStateHandlesProvider(
    private val savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner,
) : SavedStateRegistry.SavedStateProvider {

    /**
     * Makes restoreState run at most once between saves; saveState clears it.
     */
    private var restored = false

    /**
     * Restored state kept here is copied into each bundle that saveState returns.
     */
    private var savedState: Bundle? = null

    /**
     * The lazy holder delays creating the handles view model until it is first read.
     */
    private val handlesHolder = lazy { viewModelStoreOwner.savedStateHandlesVM }

    fun restoreState() {
        if (!restored) {
            // The registry hands out this bundle only once, so it is merged with any state already
            // held instead of replacing it.
            val stateFromStorage =
                savedStateRegistry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
            val savedState = Bundle()
            this.savedState?.let { savedState.putAll(it) }
            if (stateFromStorage != null) {
                savedState.putAll(stateFromStorage)
            }
            this.savedState = savedState

            restored = true
            // Reading the value here forces the view model to be created.
            handlesHolder.value
        }
    }

    override fun saveState(): Bundle {
        val savedState = Bundle()
        this.savedState?.let { savedState.putAll(it) }
        for ((key, value) in handlesHolder.value.handles) {
            val savedStateProvider = value.savedStateProvider()
            val savedHandleState = savedStateProvider.saveState()
            // Handles that have nothing to save are skipped, and the others overwrite any held
            // entry with the same key.
            if (savedHandleState != Bundle.EMPTY) {
                savedState.putBundle(key, savedHandleState)
            }
        }
        restored = false
        return savedState
    }
}
