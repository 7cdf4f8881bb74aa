/*
 * Checks for the CLOSED sentinel before casting to Segment, and holds two Symbol markers for null
 * and uninitialized values.
 */
package app.ui

import kotlinx.coroutines.internal.Symbol

object SegmentUtils {
    @JvmStatic
    fun requireSegment(segment: Any?): Segment {
        if (segment === CLOSED) error("Does not contain segment")
        return segment as Segment
    }

    @JvmStatic
    fun isClosedSegment(segment: Any?): Boolean = segment === CLOSED

    @JvmField
    val nullMarker: Symbol = Symbol("NULL")
    @JvmField
    val uninitializedMarker: Symbol = Symbol("UNINITIALIZED")
}
