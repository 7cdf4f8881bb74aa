/*
 * Offers a check that rejects negative values with an IllegalArgumentException naming the value,
 * and a factory returning a new ObjectBuilder built with null.
 */
package app.ui;

public final class ArgumentChecks {
  public static void requireNonNegative(String name, long value) {
    if (value < 0) {
      throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
    }
  }

  public static ObjectBuilder
      newBuilder() {
    return new ObjectBuilder(null);
  }
}
