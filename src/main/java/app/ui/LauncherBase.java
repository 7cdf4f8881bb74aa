package app.ui;

/**
 * Base for launchers that start a request from one untyped input.
 */
public abstract class LauncherBase<I> {
    public abstract void launch2(Object input);
}
