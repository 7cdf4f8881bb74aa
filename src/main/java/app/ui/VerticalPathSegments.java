/*
 * Appends an absolute vertical line, a relative line and a relative vertical step to an open path,
 * without closing it.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

public final class VerticalPathSegments {
   public static void drawVerticalSegment(PathBuilder builder, float y, float dx, float dy, float relativeY) {
      builder.verticalLineTo(y);
      builder.lineToRelative(dx, dy);
      builder.verticalLineToRelative(relativeY);
   }
}
