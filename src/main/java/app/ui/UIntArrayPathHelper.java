/*
 * Hashes a float, passes an element of an int array to a function, and appends closed or closing
 * path sequences to a caller's PathBuilder.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

import kotlin.UInt;
import kotlin.UIntArray;
import kotlin.jvm.functions.Function1;

public final class UIntArrayPathHelper {
   /**
    * Float.hashCode uses the float's bit pattern, so 0.0f and -0.0f hash differently; the int
    * arithmetic wraps on overflow.
    */
   public static int combineFloatHash(float value, int offset, int multiplier) {
      return (Float.hashCode(value) + offset) * multiplier;
   }

   /**
    * Passes the raw int at index through UnsignedBoxes.boxUInt to function; an index outside the
    * array throws ArrayIndexOutOfBoundsException.
    */
   public static Object boxUIntAt(int[] values, int index, Function1 function) {
      return function.invoke(UnsignedBoxes.boxUInt(values[index]));
   }

   public static List buildLineHorizontalPath(PathBuilder builder, float x, float y, float endX, float relativeY) {
      builder.lineTo(x, y);
      builder.horizontalLineTo(endX);
      builder.verticalLineToRelative(relativeY);
      builder.close();
      return builder.getNodes();
   }

   /**
    * Closes after three lines but returns no nodes, so the caller reads them from the builder.
    */
   public static void drawVerticalHorizontal(PathBuilder builder, float y, float x, float endY) {
      builder.verticalLineTo(y);
      builder.horizontalLineTo(x);
      builder.verticalLineTo(endY);
      builder.close();
   }
}
