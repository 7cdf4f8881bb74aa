package app.ui

import android.view.View
import androidx.activity.OnBackPressedDispatcherOwner as BackPressedOwner
import androidx.activity.R.id as ViewTreeIds

/* Functional adapter: `(View) -> BackPressedOwner?` realized as a Kotlin
   Function1 reading the back-pressed dispatcher owner stored in the view's tag. */
object ViewBackPressedOwnerLookup : (View) -> BackPressedOwner? {
    /**
     * Returns null when the tag is unset or holds another type.
     */
    override fun invoke(view: View): BackPressedOwner? =
        view.getTag(ViewTreeIds.view_tree_on_back_pressed_dispatcher_owner) as? BackPressedOwner
}
