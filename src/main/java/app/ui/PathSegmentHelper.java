/*
 * Three vector path helpers. One creates a builder moved to a start point with two lines, one
 * closes with a horizontal line and returns the nodes, and one appends three commands without
 * closing.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public final class PathSegmentHelper {
   /**
    * For example, (1, 1, 2, 2, 3) moves to (1, 1), then goes to (3, 3), and leaves the pen at (6,
    * 3).
    */
   public static PathBuilder createMoveRelativePath(float startX, float startY, float dx, float dy, float relativeX) {
      PathBuilder builder = new PathBuilder();
      builder.moveTo(startX, startY);
      builder.lineToRelative(dx, dy);
      builder.horizontalLineToRelative(relativeX);
      return builder;
   }

   public static List buildHorizontalClosedPath(PathBuilder builder, float x) {
      builder.horizontalLineTo(x);
      builder.close();
      return builder.getNodes();
   }

   public static void drawLineHorizontal(PathBuilder builder, float x, float y, float endX, float relativeY) {
      builder.lineTo(x, y);
      builder.horizontalLineTo(endX);
      builder.verticalLineToRelative(relativeY);
   }
}
