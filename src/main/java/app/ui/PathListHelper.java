/*
 * Builds pieces of vector paths. createMovePath starts a new PathBuilder at a point with one
 * relative line. The other helpers append lines to a caller's builder, close the subpath and
 * return the node list, so they serve as the last step of a path.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public final class PathListHelper {
   public static List buildHorizontalLinePath(PathBuilder builder, float x, float lineX, float lineY) {
      builder.horizontalLineTo(x);
      builder.lineTo(lineX, lineY);
      builder.close();
      return builder.getNodes();
   }

   /**
    * Returns the open builder so callers can add commands; e.g. (2, 3, 4, 0) leaves the pen at (6,
    * 3).
    */
   public static PathBuilder createMovePath(float startX, float startY, float dx, float dy) {
      PathBuilder builder = new PathBuilder();
      builder.moveTo(startX, startY);
      builder.lineToRelative(dx, dy);
      return builder;
   }

   public static List buildLinePath(PathBuilder builder, float x, float y, float dx, float dy) {
      builder.lineTo(x, y);
      builder.lineToRelative(dx, dy);
      builder.close();
      return builder.getNodes();
   }

   public static List buildRelativeHorizontalPath(PathBuilder builder, float relativeX, float x, float y) {
      builder.horizontalLineToRelative(relativeX);
      builder.lineTo(x, y);
      builder.close();
      return builder.getNodes();
   }
}
