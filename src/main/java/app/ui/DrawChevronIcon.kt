/*
 * Draws a triangle in a 24 dp box at the drawing origin, then strokes only its two slanted edges,
 * since the outline path is left open and the vertical edge gets none.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

// Left-pointing arrow: white fill with a translucent black outline.
object DrawChevronIcon : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // This is a fixed size in pixels and does not follow the DrawScope's own size.
        val size = 24.dp.toPx()
        val path = Path().apply {
            // At density 2, size is 48 px, giving points (48, 9.6), (4.8, 24) and (48, 38.4).
            moveTo(size, size * 0.2f)
            lineTo(size * 0.1f, size / 2)
            lineTo(size, size * 0.8f)
            close()
        }
        drawPath(path = path, color = Color.White)
        drawPath(
            path = Path().apply {
                moveTo(size, size * 0.2f)
                lineTo(size * 0.1f, size / 2)
                lineTo(size, size * 0.8f)
            },
            color = Color.Black.copy(alpha = 0.3f),
            style = Stroke(width = 2.dp.toPx())
        )
    }
}
