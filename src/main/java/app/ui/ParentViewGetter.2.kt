package app.ui

import android.view.View

/**
 * Returns null when the parent is not a View, which ends the upward walk.
 */
object ParentViewGetter : (View) -> View? {
    override fun invoke(view: View): View? = view.parent as? View
}
