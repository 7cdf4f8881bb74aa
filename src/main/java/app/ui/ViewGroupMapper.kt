package app.ui

import android.view.View
import android.view.ViewGroup

/**
 * Views that are not ViewGroups map to null instead of throwing.
 */
object ViewGroupMapper : Function1<View, ViewGroupWrapper?> {
    override fun invoke(view: View): ViewGroupWrapper? {
        val group = view as? ViewGroup
        return if (group != null) ViewGroupWrapper(group) else null
    }
}
