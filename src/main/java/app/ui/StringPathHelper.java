/*
 * String-building helpers and path helpers, with no shared state between them.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

public final class StringPathHelper {
   /**
    * Closes after the vertical line, so the move and relative step begin a new subpath.
    */
   public static void closeMoveRelative(PathBuilder builder, float y, float moveX, float moveY, float relativeX) {
      builder.verticalLineTo(y);
      builder.close();
      builder.moveTo(moveX, moveY);
      builder.horizontalLineToRelative(relativeX);
   }

   /**
    * Returns the builder instead of a String so callers can keep appending; e.g. ("id=", 7, ";")
    * holds "id=7;".
    */
   public static StringBuilder startConcat(String first, int value, String second) {
      StringBuilder text = new StringBuilder(first);
      text.append(value);
      text.append(second);
      return text;
   }

   /**
    * Joins the parts with no separators; e.g. ("x", 1, "y", 2) gives "x1y2".
    */
   public static String concatFour(String first, int firstValue, String second, int secondValue) {
      StringBuilder text = new StringBuilder(first);
      text.append(firstValue);
      text.append(second);
      text.append(secondValue);
      return text.toString();
   }

   public static void drawRelativeHorizontal(PathBuilder builder, float relativeX, float dx, float dy, float x) {
      builder.horizontalLineToRelative(relativeX);
      builder.lineToRelative(dx, dy);
      builder.horizontalLineTo(x);
   }
}
