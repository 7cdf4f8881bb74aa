/*
 * Builds Compose vector paths from move, line and close commands, and also offers a null-checked
 * sequence iterator.
 */
package app.ui

import androidx.compose.ui.graphics.vector.PathBuilder
import kotlin.jvm.internal.Intrinsics

/**
 * Small path-building helpers.
 */
object PathShapes {

    fun createVerticalPath(x: Float, y: Float, dy: Float): PathBuilder {
        return PathBuilder().apply {
            moveTo(x, y)
            verticalLineToRelative(dy)
        }
    }

    /**
     * Relative steps are followed by an absolute one: from (0,0) with dx 5, dy 3 and endX 10, the
     * points are (5,0), (5,3) and (10,3).
     */
    fun createStepPath(x: Float, y: Float, dx: Float, dy: Float, endX: Float): PathBuilder {
        return PathBuilder().apply {
            moveTo(x, y)
            horizontalLineToRelative(dx)
            verticalLineToRelative(dy)
            horizontalLineTo(endX)
        }
    }

    /** Checks both arguments for null under the given parameter names, then iterates the sequence. */
    fun sequenceIterator(
        sequence: Sequence<Any?>,
        sequenceName: String,
        function: (Any?) -> Any?,
        functionName: String
    ): Iterator<Any?> {
        // A null argument throws a NullPointerException that names the given parameter name.
        Intrinsics.checkNotNullParameter(sequence, sequenceName)
        Intrinsics.checkNotNullParameter(function, functionName)
        return sequence.iterator()
    }

    /**
     * Draws from the builder's current point, and close then returns to the start of the current
     * subpath.
     */
    fun appendClosedSegment(builder: PathBuilder, dy: Float, dx: Float, dy2: Float) {
        builder.verticalLineToRelative(dy)
        builder.lineToRelative(dx, dy2)
        builder.close()
    }
}
