/*
 * Shared Compose shape constants in one object: rounded rectangles with one corner radius from 4
 * to 28 dp, a plain rectangle, and private variants that round only some corners or form a circle.
 */
package app.ui

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object AppShapes {

    val smallShape = RoundedCornerShape(4.dp)
    val extraSmallShape = RoundedCornerShape(8.dp)
    val compactShape = RoundedCornerShape(12.dp)
    val mediumCutShape = RoundedCornerShape(16.dp)
    val extraLargeShape = RoundedCornerShape(28.dp)
    val rectangleShape: Shape = RectangleShape

    private val closedPathShape = GenericShape { _, _ ->
        close()
    }

    /**
     * Radii run top-start, top-end, bottom-end, bottom-start, so only the top corners round here;
     * by the same order mediumEndShape rounds its two end corners.
     */
    private val extraLargeTopShape = RoundedCornerShape(28.dp, 28.dp, 0.dp, 0.dp)

    private val smallTopShape = RoundedCornerShape(4.dp, 4.dp, 0.dp, 0.dp)

    private val circleShape = CircleShape

    private val mediumEndShape = RoundedCornerShape(0.dp, 16.dp, 16.dp, 0.dp)

    private val mediumTopShape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)

}
