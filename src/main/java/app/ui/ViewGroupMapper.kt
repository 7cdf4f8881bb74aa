/*
 * Maps a View to an iterator over its direct children if it is a ViewGroup, and to null otherwise.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

object ViewGroupMapper : Function1<View, Iterator<View>?> {
    override fun invoke(view: View): Iterator<View>? {
        val group = view as? ViewGroup
        return if (group != null) group.children.iterator() else null
    }
}
