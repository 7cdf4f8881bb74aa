package app.ui

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

/**
 * Helper lambda that reads the on-screen bounds (x, y, width, height) of a composable after
 * layout. The values are not used further.
 */
internal val BoundsReader: (LayoutCoordinates) -> Unit = { coords ->
    val position = coords.positionInWindow()
    val x = position.x
    val y = position.y
    val w = coords.size.width
    val h = coords.size.height
}
