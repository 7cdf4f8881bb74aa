/*
 * Draws an icon inside a Box, either from a Painter or from an ImageVector turned into a
 * remembered vector painter. The painter is scaled to fit and tinted through an optional color
 * filter. It gets a fallback size only when it has no usable intrinsic size, and it is exposed to
 * accessibility as an image only when a description is given.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toolingGraphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics

@Composable
fun PainterIcon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalTextColor.LocalTextColor.current,
) {
    // Keyed on tint, so the filter is rebuilt only when the color changes; Color.Unspecified means
    // the painter's own colors are drawn.
    val colorFilter = remember(tint) {
        if (tint != Color.Unspecified) {
            ColorFilter.tint(tint)
        } else {
            null
        }
    }
    val semantics = if (contentDescription != null) {
        Modifier.semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
            this.role = Role.Image
        }
    } else {
        Modifier
    }
    val size = painter.intrinsicSize
    // An unspecified size, or an infinite width and height, gives no usable intrinsic size, so
    // iconSizeModifier supplies one. A painter that is infinite in only one dimension keeps just
    // the caller's modifier.
    val shouldResize =
        size == Size.Unspecified || (size.width.isInfinite() && size.height.isInfinite())
    val requestedSize = if (shouldResize) {
        iconSizeModifier
    } else {
        Modifier
    }
    Box(
        modifier = modifier
            .toolingGraphicsLayer()
            .then(requestedSize)
            .paint(painter, contentScale = ContentScale.Fit, colorFilter = colorFilter)
            .then(semantics)
    )
}

val iconSizeModifier = Modifier
    .size(IconDimens.iconSize)

@Composable
fun VectorIcon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalTextColor.LocalTextColor.current,
) {
    PainterIcon(rememberVectorPainter(imageVector), contentDescription, modifier, tint)
}
