/*
 * Orders SortableItem objects by sort key, using first minus second, and casting any other type
 * fails.
 */
package app.ui;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ((SortableItem)first).getSortKey() - ((SortableItem)second).getSortKey();
   }
}
