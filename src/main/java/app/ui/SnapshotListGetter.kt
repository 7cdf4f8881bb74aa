package app.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

class SnapshotListGetter(private val items: SnapshotStateList<Any>) {
    // Reads the entry at index and reports no content type
    operator fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, although null is always returned.
        items[index]
        return null
    }
}
