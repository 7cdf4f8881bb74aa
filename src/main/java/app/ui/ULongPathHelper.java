/*
 * Passes an element of a long array to a function, starts a staircase path on a new builder,
 * combines an int hash, and closes a two-line path.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

import kotlin.ULong;
import kotlin.ULongArray;
import kotlin.jvm.functions.Function1;

public final class ULongPathHelper {
   /**
    * Passes the raw long at index through UnsignedBoxes.boxULong to function; an index outside the
    * array throws ArrayIndexOutOfBoundsException.
    */
   public static Object boxULongAt(long[] values, int index, Function1 function) {
      return function.invoke(UnsignedBoxes.boxULong(values[index]));
   }

   /**
    * For example, (0, 0, 3, 4, -1) goes from (0, 0) to (3, 0), then (3, 4), and ends at (2, 4)
    * with the path left open.
    */
   public static PathBuilder createPathBuilder(float startX, float startY, float relativeX, float relativeY, float endRelativeX) {
      PathBuilder builder = new PathBuilder();
      builder.moveTo(startX, startY);
      builder.horizontalLineToRelative(relativeX);
      builder.verticalLineToRelative(relativeY);
      builder.horizontalLineToRelative(endRelativeX);
      return builder;
   }

   /**
    * Integer.hashCode returns the value itself, so (2, 1, 31) gives (2 + 1) * 31 = 93.
    */
   public static int combineHash(int value, int offset, int multiplier) {
      return (Integer.hashCode(value) + offset) * multiplier;
   }

   public static List buildLinePathList(PathBuilder builder, float dx, float dy, float x, float y) {
      builder.lineToRelative(dx, dy);
      builder.lineTo(x, y);
      builder.close();
      return builder.getNodes();
   }
}
