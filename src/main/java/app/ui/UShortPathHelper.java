/*
 * Passes an element of a short array to a function, starts a two-line path on a new builder, and
 * closes a path with a horizontal and a vertical line.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

import kotlin.UShort;
import kotlin.UShortArray;
import kotlin.jvm.functions.Function1;

public final class UShortPathHelper {
   /**
    * Passes the raw short at index through UnsignedBoxes.boxUShort to function; an index outside
    * the array throws ArrayIndexOutOfBoundsException.
    */
   public static Object boxUShortAt(short[] values, int index, Function1 function) {
      return function.invoke(UnsignedBoxes.boxUShort(values[index]));
   }

   /**
    * For example, (1, 1, 5, 2, 2) moves to (1, 1), then goes to (5, 1), and leaves the pen at (7,
    * 3).
    */
   public static PathBuilder createHorizontalPath(float startX, float startY, float x, float dx, float dy) {
      PathBuilder builder = new PathBuilder();
      builder.moveTo(startX, startY);
      builder.horizontalLineTo(x);
      builder.lineToRelative(dx, dy);
      return builder;
   }

   public static List buildHorizontalVerticalPath(PathBuilder builder, float x, float y) {
      builder.horizontalLineTo(x);
      builder.verticalLineTo(y);
      builder.close();
      return builder.getNodes();
   }
}
