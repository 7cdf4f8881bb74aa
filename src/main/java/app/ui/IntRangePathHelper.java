/*
 * Pairs an integer-range helper with a path helper that starts a new subpath at a given point.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import kotlin.ranges.IntRange;

public final class IntRangePathHelper {
   /**
    * Uses the inclusive end, so 1..5 with offset 2 gives 7.
    */
   public static int endPlus(IntRange range, int offset) {
      return range.getEndInclusive().intValue() + offset;
   }

   public static void moveHorizontalVertical(PathBuilder builder, float startX, float startY, float x, float relativeY) {
      builder.moveTo(startX, startY);
      builder.horizontalLineTo(x);
      builder.verticalLineToRelative(relativeY);
   }
}
