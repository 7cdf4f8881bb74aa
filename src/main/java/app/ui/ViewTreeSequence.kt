package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import kotlin.sequences.SequenceScope

// Recursive view tree traversal sequence
// Yields the root view and then recursively all descendant views
public suspend fun SequenceScope<View>.`ViewTreeSequence`(view: View) {
    // Yield the current view first
    yield(view)

    // If the current view is a ViewGroup, yield all its descendants recursively
    if (view is ViewGroup) {
        // Create an iterator for the ViewGroup's children and yield them
        val childIterator = view.descendants  // Create recursive iterator
        // The root is yielded before its children, giving parent-first order. A view that is not a
        // ViewGroup yields only itself.
        yieldAll(childIterator)                      // Yield all child views
    }
}
