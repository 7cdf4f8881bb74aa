package app.ui;

/**
 * A class to encapsulate a boolean flag value.
 */
public final class FlagHolder {
  /**
   * Starts false. As a plain field, it gives no cross-thread visibility guarantee.
   */
  public boolean flag;
}
