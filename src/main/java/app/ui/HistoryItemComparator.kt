/*
 * Sorts by time descending, since b's time is compared to a's.
 */
package app.ui

import com.vt.hibrowser.model.HistoryItem

/** Newest visit first. */
class HistoryItemComparator : Comparator<HistoryItem> {
    override fun compare(a: HistoryItem, b: HistoryItem): Int = b.time.compareTo(a.time)
}
