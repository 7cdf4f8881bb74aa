/*
 * PathBuilder helpers that append fixed runs of line, close and move commands to vector icon
 * paths, plus an iterator accessor on Iterable.
 */
package app.ui

import androidx.compose.ui.graphics.vector.PathBuilder

object IconPaths {
    fun PathBuilder.addRelativeSegment(
        dx1: Float, dy1: Float, dx2: Float, dy2: Float
    ) {
        lineToRelative(dx1, dy1)
        horizontalLineToRelative(dx2)
        // This vertical step is absolute, unlike the two relative steps before it.
        verticalLineTo(dy2)
    }

    fun PathBuilder.addClosedSubpath(
        dx1: Float, dy: Float, dx2: Float, dy2: Float
    ) {
        horizontalLineTo(dx1); close()
        moveTo(dy, dx2); horizontalLineTo(dy2)
    }

    @Suppress("UNUSED_PARAMETER")
    fun <T> Iterable<T>.iteratorOf(
        label: String, transform: (T) -> String, separator: String
    ): Iterator<T> = iterator()
}
