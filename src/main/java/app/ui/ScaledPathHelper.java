/*
 * Appends a relative horizontal-vertical staircase and closes the path, and provides integer
 * scaling.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public final class ScaledPathHelper {
   public static List buildRelativeClosedPath(PathBuilder builder, float relativeX, float relativeY, float endRelativeX, float endRelativeY) {
      builder.horizontalLineToRelative(relativeX);
      builder.verticalLineToRelative(relativeY);
      builder.horizontalLineToRelative(endRelativeX);
      builder.verticalLineToRelative(endRelativeY);
      builder.close();
      return builder.getNodes();
   }

   /**
    * Multiplies before dividing, so truncation happens once; e.g. (7, 3, 2, 1) gives 21 / 2 = 10,
    * plus 1 = 11. A zero divisor throws ArithmeticException.
    */
   public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
      return value * multiplier / divisor + offset;
   }
}
