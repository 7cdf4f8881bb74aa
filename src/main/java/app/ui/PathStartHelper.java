/*
 * Three path helpers: one closes a subpath, one creates a new builder with a four-command start,
 * and one closes and then starts another subpath.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

public final class PathStartHelper {
   public static void drawHorizontalClose(PathBuilder builder, float x, float lineX, float lineY) {
      builder.horizontalLineTo(x);
      builder.lineTo(lineX, lineY);
      builder.close();
   }

   /**
    * For example, (0, 0, 4, 2, -1) goes from (0, 0) to (4, 0), then (4, 2), and ends at (3, 2).
    */
   public static PathBuilder createHorizontalVerticalPath(float startX, float startY, float x, float relativeY, float relativeX) {
      PathBuilder builder = new PathBuilder();
      builder.moveTo(startX, startY);
      builder.horizontalLineTo(x);
      builder.verticalLineToRelative(relativeY);
      builder.horizontalLineToRelative(relativeX);
      return builder;
   }

   /**
    * Closes first, so the move and line start a new subpath instead of extending the old one.
    */
   public static void closeMoveLine(PathBuilder builder, float moveX, float moveY, float x, float y) {
      builder.close();
      builder.moveTo(moveX, moveY);
      builder.lineTo(x, y);
   }
}
