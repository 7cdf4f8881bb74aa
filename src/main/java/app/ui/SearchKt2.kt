// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import okio.SegmentedByteString as LineIndex

/**
 * Binary search the index to find which line contains the given offset.
 */
internal fun findLineIndex(table: LineIndex, line: Int): Int {
    val lineStarts = table.directory
    val target = line + 1
    var low = 0
    var high = table.segments.size - 1
    while (low <= high) {
        // ushr keeps the midpoint right even if low + high overflows Int.
        val mid = (low + high) ushr 1
        when {
            lineStarts[mid] < target -> low = mid + 1
            lineStarts[mid] > target -> high = mid - 1
            else -> return if (mid < 0) mid.inv() else mid
        }
    }
    // low is never negative, so inv() gives low back. For example, lineStarts [0,5,9] with line 6
    // gives target 7 and returns 2.
    val insertionPoint = -low - 1
    return if (insertionPoint < 0) insertionPoint.inv() else insertionPoint
}
