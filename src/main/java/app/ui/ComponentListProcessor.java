/*
 * Combines a component-registrar processor with unrelated static helpers. The processor hands back
 * each registrar's components, the path helpers append fixed command sequences to a caller's
 * PathBuilder, and one helper starts a mixed text-and-number string. The helpers share no state
 * and act only on the builder or values passed in.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.List;

import kotlin.UByte;
import kotlin.UByteArray;
import kotlin.jvm.functions.Function1;

public final class ComponentListProcessor implements ComponentRegistrarProcessor {
   /**
    * Passes the registrar's component list through as is, with no filtering or reordering.
    */
   @Override
   public final List processRegistrar(ComponentRegistrar registrar) {
      return registrar.getComponents();
   }

   /**
    * Passes values[index] through UnsignedBoxes.boxUByte and gives the result to function; an
    * index outside the array throws ArrayIndexOutOfBoundsException.
    */
   public static Object applyToUByteAt(byte[] values, int index, Function1 function) {
      return function.invoke(UnsignedBoxes.boxUByte(values[index]));
   }

   public static List lineHorizontalClose(PathBuilder builder, float dx, float dy, float x) {
      builder.lineToRelative(dx, dy);
      builder.horizontalLineTo(x);
      builder.close();
      return builder.getNodes();
   }

   /**
    * Returns the builder unfinished so callers can keep appending; e.g. ("w=", 3, ",h=", 4, ";")
    * holds "w=3,h=4;".
    */
   public static StringBuilder startConcatFive(String first, int firstValue, String second, int secondValue, String third) {
      StringBuilder text = new StringBuilder(first);
      text.append(firstValue);
      text.append(second);
      text.append(secondValue);
      text.append(third);
      return text;
   }

   /**
    * Only appends commands: it neither closes the subpath nor returns nodes, so the caller must
    * finish the path.
    */
   public static void moveHorizontalVerticalRelative(PathBuilder builder, float startX, float startY, float relativeX, float relativeY) {
      builder.moveTo(startX, startY);
      builder.horizontalLineToRelative(relativeX);
      builder.verticalLineToRelative(relativeY);
   }

   public static void horizontalLineHorizontal(PathBuilder builder, float x, float lineX, float lineY, float endX) {
      builder.horizontalLineTo(x);
      builder.lineTo(lineX, lineY);
      builder.horizontalLineTo(endX);
   }
}
