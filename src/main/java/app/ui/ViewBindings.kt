package app.ui

import android.view.View
import android.view.ViewGroup

/**
 * Child view lookups used by the hand-written view bindings.
 */
object ViewBindings {

    /**
     * Returns the first view with [id] among the descendants of [rootView] (not [rootView] itself),
     * or null when there is none.
     */
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }

    /** Same as [findChildViewById]. */
    @JvmStatic
    fun c(id: Int, rootView: View): View? = findChildViewById(id, rootView)
}
