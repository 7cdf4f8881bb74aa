package app.ui;

/**
 * Final subclass of Action whose body is empty.
 */
public final class TextAction extends Action {
}
