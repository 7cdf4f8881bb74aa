/*
 * Supplies a new ArrayList on every get call, presized to a non-negative expected count, so
 * callers never share a list.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public final class ArrayListSupplier<V> implements ValueSupplier, Serializable {
    public final int expectedValuesPerKey;

    public ArrayListSupplier(int expectedValuesPerKey) {
        MiscUtils.requireNonNegative(expectedValuesPerKey, "expectedValuesPerKey");
        this.expectedValuesPerKey = expectedValuesPerKey;
    }

    @Override
    public final Object get() {
        // The capacity only presizes the list and does not limit how many values it can hold.
        return new ArrayList<>(this.expectedValuesPerKey);
    }
}
