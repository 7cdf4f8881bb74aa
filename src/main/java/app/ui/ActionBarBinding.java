/*
 * Inflates the action-bar layout into a given parent and gathers its views into one holder of
 * final references. bind inflates the layout, then looks up each required view by ID in a fixed
 * order. Only when every lookup is non-null does it pass the kept views to the constructor. The
 * first missing view stops the search, and its resource name is reported through a
 * NullPointerException. Some IDs must be present, but their views are not stored in any field.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Every field is set once in the constructor and never reassigned, so the holder reflects the
 * views found at bind time.
 */
public final class ActionBarBinding {
    public final FrameLayout adBlockFrame;
    public final ImageButton adBlockButton;
    public final TextView adCountText;
    /**
     * Bound from the ibBack2 ID.
     */
    public final ImageButton backButton;
    public final ImageButton closeButton;
    public final ImageButton favoritesButton;
    /**
     * Bound from the ibForward2 ID.
     */
    public final ImageButton forwardButton;
    public final ImageButton homeButton;
    public final ImageButton menuButton;
    public final ImageButton refreshButton;
    public final ImageButton tabsButton;
    public final ImageButton toggleModeButton;
    public final ImageButton watchModeButton;
    public final EditText urlField;
    public final FrameLayout urlFrame;
    /**
     * Bound from ibZoomInNew; the ibZoomIn view is only checked for presence in bind.
     */
    public final ImageButton zoomInButton;
    /**
     * Bound from ibZoomOutNew; the ibZoomOut view is only checked for presence in bind.
     */
    public final ImageButton zoomOutButton;
    public final TextView zoomText;

    /**
     * Parameters are grouped by view type rather than in field order, so callers must pass them in
     * exactly this order; swapping two views of the same type still compiles but wires the wrong
     * view.
     */
    public ActionBarBinding(EditText urlField, FrameLayout adBlockFrame, FrameLayout urlFrame, ImageButton adBlockButton, ImageButton backButton, ImageButton closeButton, ImageButton favoritesButton, ImageButton forwardButton, ImageButton homeButton, ImageButton menuButton, ImageButton refreshButton, ImageButton tabsButton, ImageButton toggleModeButton, ImageButton watchModeButton, ImageButton zoomInButton, ImageButton zoomOutButton, TextView adCountText, TextView zoomText) {
        this.urlField = urlField;
        this.adBlockFrame = adBlockFrame;
        this.urlFrame = urlFrame;
        this.adBlockButton = adBlockButton;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.favoritesButton = favoritesButton;
        this.forwardButton = forwardButton;
        this.homeButton = homeButton;
        this.menuButton = menuButton;
        this.refreshButton = refreshButton;
        this.tabsButton = tabsButton;
        this.toggleModeButton = toggleModeButton;
        this.watchModeButton = watchModeButton;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.adCountText = adCountText;
        this.zoomText = zoomText;
    }

    public static ActionBarBinding bind(LayoutInflater inflater, ViewGroup parent) {
        // Rejected before inflating, because the views must be attached to parent for the lookups
        // below to search it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflating with a non-null root attaches the new views under parent, which is where every
        // lookup below searches.
        inflater.inflate(LayoutIds.view_actionbar, parent);
        // id keeps the last looked-up view so a missing one can be reported
        int id;
        EditText urlField;
        FrameLayout adBlockFrame;
        FrameLayout urlFrame;
        ImageButton adBlockButton;
        ImageButton backButton;
        ImageButton closeButton;
        ImageButton favoritesButton;
        ImageButton forwardButton;
        ImageButton homeButton;
        ImageButton menuButton;
        ImageButton refreshButton;
        ImageButton tabsButton;
        ImageButton toggleModeButton;
        ImageButton watchModeButton;
        ImageButton zoomInButton;
        ImageButton zoomOutButton;
        TextView adCountText;
        TextView zoomText;
        // The && chain short-circuits: the first null result skips all later lookups and leaves id
        // holding the missing view's ID. Each result is cast to its expected widget type, so a
        // view of another class throws ClassCastException instead of reaching the error path. The
        // ibBookmarks, ibHistory, ibZoomIn and ibZoomOut results are tested but not kept.
        if ((urlField = (EditText) ViewBindings.c(id = ViewIds.etUrl, parent)) != null
                && (adBlockFrame = (FrameLayout) ViewBindings.c(id = ViewIds.flAdBlock, parent)) != null
                && (urlFrame = (FrameLayout) ViewBindings.c(id = ViewIds.flUrl, parent)) != null
                && (adBlockButton = (ImageButton) ViewBindings.c(id = ViewIds.ibAdBlock, parent)) != null
                && (backButton = (ImageButton) ViewBindings.c(id = ViewIds.ibBack2, parent)) != null
                && (ImageButton) ViewBindings.c(id = ViewIds.ibBookmarks, parent) != null
                && (closeButton = (ImageButton) ViewBindings.c(id = ViewIds.ibClose, parent)) != null
                && (favoritesButton = (ImageButton) ViewBindings.c(id = ViewIds.ibFavorites, parent)) != null
                && (forwardButton = (ImageButton) ViewBindings.c(id = ViewIds.ibForward2, parent)) != null
                && (ImageButton) ViewBindings.c(id = ViewIds.ibHistory, parent) != null
                && (homeButton = (ImageButton) ViewBindings.c(id = ViewIds.ibHome, parent)) != null
                && (menuButton = (ImageButton) ViewBindings.c(id = ViewIds.ibMenu, parent)) != null
                && (refreshButton = (ImageButton) ViewBindings.c(id = ViewIds.ibRefresh, parent)) != null
                && (tabsButton = (ImageButton) ViewBindings.c(id = ViewIds.ibTabs, parent)) != null
                && (toggleModeButton = (ImageButton) ViewBindings.c(id = ViewIds.ibToggleMode, parent)) != null
                && (watchModeButton = (ImageButton) ViewBindings.c(id = ViewIds.ibWatchMode, parent)) != null
                && (ImageButton) ViewBindings.c(id = ViewIds.ibZoomIn, parent) != null
                && (zoomInButton = (ImageButton) ViewBindings.c(id = ViewIds.ibZoomInNew, parent)) != null
                && (ImageButton) ViewBindings.c(id = ViewIds.ibZoomOut, parent) != null
                && (zoomOutButton = (ImageButton) ViewBindings.c(id = ViewIds.ibZoomOutNew, parent)) != null
                && (adCountText = (TextView) ViewBindings.c(id = ViewIds.tvAdCount, parent)) != null
                && (zoomText = (TextView) ViewBindings.c(id = ViewIds.tvZoom, parent)) != null) {
            // Reached only when all 22 lookups succeeded; the four presence-only views are not
            // passed on, leaving 18 constructor arguments.
            return new ActionBarBinding(urlField, adBlockFrame, urlFrame, adBlockButton, backButton, closeButton, favoritesButton, forwardButton, homeButton, menuButton, refreshButton, tabsButton, toggleModeButton, watchModeButton, zoomInButton, zoomOutButton, adCountText, zoomText);
        }
        // For example, if ibHome is absent, the message ends with ibHome's full resource name, and
        // no ID after it in the chain was ever tried.
        String resourceName = parent.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
