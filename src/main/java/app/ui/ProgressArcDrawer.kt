/*
 * Draw callback that strokes a 270-degree arc with round caps in the given color and width, sized
 * to the draw scope. The progress state's value is used as the start angle, so a change in
 * progress rotates the arc rather than lengthening it.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

class ProgressArcDrawer(
    private val color: Color,
    private val strokeWidth: Dp,
    private val progress: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Reading the state here, inside drawing, triggers a redraw when progress changes.
        val sweep = progress.value

        // toPx needs a Density, which DrawScope provides.
        val strokePx = scope.run {
            strokeWidth.toPx()
        }

        val stroke = Stroke(
            width = strokePx,
            cap = StrokeCap.Round
        )

        scope.drawArc(
            color = color,
            startAngle = sweep,
            sweepAngle = 270f,
            useCenter = false,
            style = stroke
        )
    }
}
