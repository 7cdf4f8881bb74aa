/*
 * Reads the saved-state registry owner stored in a view's tag, returning null when that tag is
 * missing or holds another type.
 */
package app.ui

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

object TagOwnerGetter : (View) -> SavedStateRegistryOwner? {
    override fun invoke(view: View): SavedStateRegistryOwner? {
        return view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner
    }
}
