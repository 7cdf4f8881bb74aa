package app.ui;

/**
 * Single-method callback that receives one delivered result of type O.
 */
public interface ResultCallback<O> {
    void onResult(O result);
}
