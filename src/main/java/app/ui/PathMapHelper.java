/*
 * Holds three unrelated helpers: one for a path, one for a map and one for an integer sum.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PathMapHelper {
   /**
    * Closes after the vertical line, so the move and horizontal line start a new subpath.
    */
   public static void closeAndMoveHorizontal(PathBuilder builder, float y, float moveX, float moveY, float x) {
      builder.verticalLineTo(y);
      builder.close();
      builder.moveTo(moveX, moveY);
      builder.horizontalLineTo(x);
   }

   /**
    * Because put overwrites, any list already stored under key is replaced; the new empty list is
    * returned for the caller to fill.
    */
   public static ArrayList putNewList(LinkedHashMap map, Object key) {
      ArrayList list = new ArrayList();
      map.put(key, list);
      return list;
   }

   /**
    * Adds the three ints to EncodedSizes.sizeOf(value); int overflow wraps.
    */
   public static int sumWithOffsets(int value, int first, int second, int third) {
      return EncodedSizes.sizeOf(value) + first + second + third;
   }
}
