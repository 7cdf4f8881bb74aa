/*
 * Two helpers build text from parts, and two append fixed command sequences to a caller's
 * PathBuilder without closing it.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

public final class ConcatPathHelper {
   public static String concatPair(String first, String second) {
      return new StringBuilder(first).append(second).toString();
   }

   /**
    * Mutates the caller's builder, so the additions stay in it; e.g. a builder holding "n=" with
    * (5, "px") returns "n=5px".
    */
   public static String appendIntAndString(StringBuilder builder, int value, String text) {
      builder.append(value);
      builder.append(text);
      return builder.toString();
   }

   public static void drawHorizontalMove(PathBuilder builder, float x, float moveX, float moveY, float endX) {
      builder.horizontalLineTo(x);
      builder.moveTo(moveX, moveY);
      builder.horizontalLineTo(endX);
   }

   public static void drawHorizontalVerticalRelative(PathBuilder builder, float relativeX, float y, float dx, float dy) {
      builder.horizontalLineToRelative(relativeX);
      builder.verticalLineTo(y);
      builder.lineToRelative(dx, dy);
   }
}
