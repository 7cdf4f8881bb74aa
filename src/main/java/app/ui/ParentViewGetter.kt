package app.ui

import android.view.View

object ParentViewGetter : (View) -> View? {
  override fun invoke(view: View): View? {
    // Returns null when there is no parent or the parent is not a View.
    return view.parent as? View
  }
}
