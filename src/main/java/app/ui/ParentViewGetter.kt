/*
 * Gives a view's parent as a View, or null otherwise.
 */
package app.ui

import android.view.View

object ParentViewGetter : (View) -> View? {
  override fun invoke(view: View): View? {
    return view.parent as? View
  }
}
