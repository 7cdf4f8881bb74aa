/*
 * Holds the integer view ids of the app's layouts as static fields. Each field copies the matching
 * generated resource id when the class is first initialized. Layout code can then read the ids by
 * the same names as in the layouts.
 */
package app.ui;

/**
 * View ids of the app's layouts (com.vt.hibrowser.R.id). Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class ViewIds {
    /**
     * Field names repeat the resource id names exactly, including the snake_case ones such as
     * back_button, player_view and video_title. A renamed layout id therefore needs the matching
     * field renamed here too. Because the fields are not final, assigning to one changes the value
     * every later reader in the process sees.
     */
    public static int back_button = com.vt.hibrowser.R.id.back_button;
    public static int btnGotIt = com.vt.hibrowser.R.id.btnGotIt;
    public static int btnMainTab = com.vt.hibrowser.R.id.btnMainTab;
    public static int btnShortcutsTab = com.vt.hibrowser.R.id.btnShortcutsTab;
    public static int bubbleContainer = com.vt.hibrowser.R.id.bubbleContainer;
    public static int etUrl = com.vt.hibrowser.R.id.etUrl;
    public static int flAdBlock = com.vt.hibrowser.R.id.flAdBlock;
    public static int flTabsContent = com.vt.hibrowser.R.id.flTabsContent;
    public static int flUrl = com.vt.hibrowser.R.id.flUrl;
    public static int ibAdBlock = com.vt.hibrowser.R.id.ibAdBlock;
    public static int ibBack2 = com.vt.hibrowser.R.id.ibBack2;
    public static int ibBookmarks = com.vt.hibrowser.R.id.ibBookmarks;
    public static int ibClose = com.vt.hibrowser.R.id.ibClose;
    public static int ibFavorites = com.vt.hibrowser.R.id.ibFavorites;
    public static int ibForward2 = com.vt.hibrowser.R.id.ibForward2;
    public static int ibHistory = com.vt.hibrowser.R.id.ibHistory;
    public static int ibHome = com.vt.hibrowser.R.id.ibHome;
    public static int ibMenu = com.vt.hibrowser.R.id.ibMenu;
    public static int ibRefresh = com.vt.hibrowser.R.id.ibRefresh;
    public static int ibTabs = com.vt.hibrowser.R.id.ibTabs;
    public static int ibToggleMode = com.vt.hibrowser.R.id.ibToggleMode;
    public static int ibWatchMode = com.vt.hibrowser.R.id.ibWatchMode;
    public static int ibZoomIn = com.vt.hibrowser.R.id.ibZoomIn;
    /**
     * ibZoomInNew and ibZoomOutNew are resource ids separate from ibZoomIn and ibZoomOut. A lookup
     * with one pair never returns a view tagged with the other, so code must use whichever pair
     * the layout actually declares.
     */
    public static int ibZoomInNew = com.vt.hibrowser.R.id.ibZoomInNew;
    public static int ibZoomOut = com.vt.hibrowser.R.id.ibZoomOut;
    public static int ibZoomOutNew = com.vt.hibrowser.R.id.ibZoomOutNew;
    public static int ivIcon = com.vt.hibrowser.R.id.ivIcon;
    public static int player_view = com.vt.hibrowser.R.id.player_view;
    public static int sbTabs = com.vt.hibrowser.R.id.sbTabs;
    public static int tvAdCount = com.vt.hibrowser.R.id.tvAdCount;
    public static int tvGuideText = com.vt.hibrowser.R.id.tvGuideText;
    public static int tvMessage = com.vt.hibrowser.R.id.tvMessage;
    public static int tvZoom = com.vt.hibrowser.R.id.tvZoom;
    public static int video_title = com.vt.hibrowser.R.id.video_title;
}
