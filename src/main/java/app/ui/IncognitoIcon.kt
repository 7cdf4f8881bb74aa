/*
 * Builds a 24 dp white vector icon once, on first access, from three filled paths: a hat, two lens
 * rings cut out with even-odd filling, and a bridge between them. Every accessor below returns
 * that same ImageVector instance.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Incognito mark (hat and glasses), white, 24 dp. */
val incognitoIcon: ImageVector by lazy {
    // The viewport matches the default size, so path coordinates are in dp.
    ImageVector.Builder(name = "Incognito", defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
        .path(fill = SolidColor(Color.White)) {
            // hat crown and brim
            moveTo(8f, 3f); lineTo(16f, 3f); lineTo(18f, 9.5f); lineTo(6f, 9.5f); close()
            // The brim is a bar from x 2 to 22, between y 10.5 and 12.
            moveTo(2f, 10.5f); lineTo(22f, 10.5f); lineTo(22f, 12f); lineTo(2f, 12f); close()
        }
        .path(fill = SolidColor(Color.White), pathFillType = PathFillType.EvenOdd) {
            // two lens rings and the bridge
            moveTo(3.5f, 17f); arcToRelative(3.5f, 3.5f, 0f, true, true, 7f, 0f); arcToRelative(3.5f, 3.5f, 0f, true, true, -7f, 0f); close()
            // A radius-2 circle inside the radius-3.5 circle centred at (7, 17). Under EvenOdd the
            // overlap is left empty, leaving a ring 1.5 wide.
            moveTo(5f, 17f); arcToRelative(2f, 2f, 0f, true, true, 4f, 0f); arcToRelative(2f, 2f, 0f, true, true, -4f, 0f); close()
            // The right lens repeats the left one, centred at (17, 17).
            moveTo(13.5f, 17f); arcToRelative(3.5f, 3.5f, 0f, true, true, 7f, 0f); arcToRelative(3.5f, 3.5f, 0f, true, true, -7f, 0f); close()
            moveTo(15f, 17f); arcToRelative(2f, 2f, 0f, true, true, 4f, 0f); arcToRelative(2f, 2f, 0f, true, true, -4f, 0f); close()
        }
        .path(fill = SolidColor(Color.White)) {
            // The bridge spans 10.4 to 13.6, just past the lens outer edges at 10.5 and 13.5. It
            // is a separate path so the even-odd rule does not cut it.
            moveTo(10.4f, 16.2f); lineTo(13.6f, 16.2f); lineTo(13.6f, 17.2f); lineTo(10.4f, 17.2f); close()
        }
        .build()
}

/**
 * Returns the shared lazy instance, so no vector is built per call.
 */
fun IncognitoIcon(): ImageVector = incognitoIcon

/** The mark shown in place of the browser logo while incognito mode is on. */
object BrandIconProvider {
    fun brandIcon(): ImageVector = incognitoIcon

    fun icon(): ImageVector = incognitoIcon
}

object IconProvider {
    fun incognito(): ImageVector = incognitoIcon
}
