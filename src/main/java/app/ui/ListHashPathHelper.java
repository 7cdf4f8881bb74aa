/*
 * Appends command sequences to a caller's PathBuilder and offers one hash-combining step.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public final class ListHashPathHelper {
   /**
    * Closes the current subpath before moving, so the move begins a fresh subpath.
    */
   public static void closeMovePath(PathBuilder builder, float x, float moveX, float moveY) {
      builder.horizontalLineTo(x);
      builder.close();
      builder.moveTo(moveX, moveY);
   }

   public static void drawRelativeHorizontalLine(PathBuilder builder, float relativeX, float x, float y, float endX) {
      builder.horizontalLineToRelative(relativeX);
      builder.lineTo(x, y);
      builder.horizontalLineTo(endX);
   }

   public static List buildVerticalClosedPath(PathBuilder builder, float dx, float dy, float y) {
      builder.lineToRelative(dx, dy);
      builder.verticalLineTo(y);
      builder.close();
      return builder.getNodes();
   }

   /**
    * For example, a list hashCode of 10 with offset 1 and multiplier 31 gives 341; overflow wraps
    * silently as int arithmetic.
    */
   public static int combineListHash(List list, int offset, int multiplier) {
      return (list.hashCode() + offset) * multiplier;
   }
}
