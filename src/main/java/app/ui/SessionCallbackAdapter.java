package app.ui;

/**
 * Listener that keeps one local session; declares no callback methods itself.
 */
public final class SessionCallbackAdapter
implements SessionRegistry.Listener {
    public final Session session;

    public SessionCallbackAdapter(Session.Local session) {
        this.session = session;
    }
}
