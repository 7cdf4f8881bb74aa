/*
 * Draws the content and then, while showBorder is true, strokes a rounded rectangle over the whole
 * drawing area in the given color and width.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A ContentDrawScope lambda that draws a rounded rect border after content.
 */
public class RoundRectBorderDrawer(
    private val borderColor: Color,
    private val borderWidthDp: Dp,
    private val showBorder: State<Boolean>
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawScope: ContentDrawScope) {
        // Content is drawn first, so the border sits on top of it.
        drawScope.drawContent()

        if (showBorder.value) {
            val size = drawScope.size
            // The corner radius is fixed at 12 dp, converted with the scope's density, so it does
            // not follow the border width.
            val cornerRadius = CornerRadius(drawScope.run { 12.dp.toPx() })
            val stroke = Stroke(width = drawScope.run { borderWidthDp.toPx() })

            drawScope.drawRoundRect(
                color = borderColor,
                size = size,
                cornerRadius = cornerRadius,
                style = stroke
            )
        }
    }
}
