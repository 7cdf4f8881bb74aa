/*
 * Draws a 24 dp square left-pointing chevron at the scope origin: a white filled triangle, then a
 * translucent 2 dp stroke along its slanted edges.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Draws a left-pointing white chevron with a translucent black outline. */
object ChevronDrawer : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // At density 2 the side is 48 px, so inset is 4.8, midY is 24 and the vertices are (48,
        // 9.6), (4.8, 24) and (48, 38.4).
        val width = with(scope) { (12.dp * 2).toPx() }
        val height = with(scope) { (12.dp * 2).toPx() }
        val midY = height / 2f
        val inset = width * 0.1f
        val outline = Path().apply {
            moveTo(width, height * 0.2f)
            lineTo(inset, midY)
            lineTo(width, height * 0.8f)
            close()
        }
        scope.drawPath(path = outline, color = Color.White)
        // Left unclosed so the stroke skips the vertical back edge.
        val outlineStroke = Path().apply {
            moveTo(width, height * 0.2f)
            lineTo(inset, midY)
            lineTo(width, height * 0.8f)
        }
        scope.drawPath(
            path = outlineStroke,
            color = Color.Black.copy(alpha = 0.3f),
            style = Stroke(width = with(scope) { 2.dp.toPx() })
        )
    }
}
