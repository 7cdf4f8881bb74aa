/*
 * Walks outward from this view along ParentViewGetter and returns the first owner found in a
 * view's tag; the setter stores an owner on this view alone.
 */
package app.ui

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

var View.savedStateRegistryOwner: SavedStateRegistryOwner?
    @JvmName("get")
    get() = generateSequence(this, ParentViewGetter).mapNotNull(TagOwnerGetter).firstOrNull()
    @JvmName("set")
    set(owner) {
        setTag(R.id.view_tree_saved_state_registry_owner, owner)
    }
