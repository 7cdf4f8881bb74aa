/*
 * Appends short line sequences to a caller-supplied PathBuilder. One variant closes the subpath
 * and returns the node list, and the other leaves the path open for further commands.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public final class HorizontalPathSegments {
   public static List buildHorizontalPath(PathBuilder builder, float relativeX, float dx, float dy, float x) {
      builder.horizontalLineToRelative(relativeX);
      builder.lineToRelative(dx, dy);
      builder.horizontalLineTo(x);
      builder.close();
      return builder.getNodes();
   }

   public static void drawVerticalRelative(PathBuilder builder, float relativeY, float dx, float dy, float y) {
      builder.verticalLineToRelative(relativeY);
      builder.lineToRelative(dx, dy);
      builder.verticalLineTo(y);
   }
}
