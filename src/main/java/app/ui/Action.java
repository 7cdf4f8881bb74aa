/*
 * Base for labelled actions that build an ActionResult from a source and context.
 */
package app.ui;

public abstract class Action {
    public Action() {
    }

    public abstract String getLabel();

    public abstract ActionResult create(ActionSource source, ActionContext context);

    public Action(int i) {
    }
}
