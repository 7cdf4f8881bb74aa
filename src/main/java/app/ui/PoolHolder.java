/*
 * Holds one shared BoundedPool constructed with a size argument of zero.
 */
package app.ui;

public final class PoolHolder {
    public static final BoundedPool<Object> emptyPool = new BoundedPool<>(0);
}
