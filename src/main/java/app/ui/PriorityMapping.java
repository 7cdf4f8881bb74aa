/*
 * Keeps a two-way mapping between three Priority constants and the ints 0, 1 and 2. The static
 * block fills the forward map and then derives the reverse SparseArray from it, so the two always
 * agree. Lookups of anything outside the mapping throw.
 */
package app.ui;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

/**
 * Contains the mapping from Priority values to their corresponding int value representation.
 */
public final class PriorityMapping {
  public static final HashMap<Priority, Integer> valueByPriority =
          new HashMap<>();
  public static final SparseArray<Priority> priorityByValue = new SparseArray<>();

  static {
    valueByPriority.put(Priority.DEFAULT, 0);
    valueByPriority.put(Priority.VERY_LOW, 1);
    valueByPriority.put(Priority.HIGHEST, 2);

    // HashMap iteration order is unspecified, but SparseArray.append still stores keys that arrive
    // out of order, so each of 0, 1 and 2 is found.
    for (Priority key : valueByPriority.keySet()) {
      priorityByValue.append(valueByPriority.get(key), key);
    }
  }

  public static int getValue(Priority priority) {
    Integer result = valueByPriority.get(priority);
    // Any Priority not put above, including null, reaches this branch.
    if (result == null) {
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
    return result;
  }

  /**
   * For example, 2 returns HIGHEST, while 3 or -1 is absent from the array and throws.
   */
  public static Priority fromValue(int priorityValue) {
    Priority priority = priorityByValue.get(priorityValue);
    if (priority == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + priorityValue);
    }
    return priority;
  }
}
