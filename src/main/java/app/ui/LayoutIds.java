package app.ui;

/**
 * Layout ids of the app (com.vt.hibrowser.R.layout). Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class LayoutIds {
    public static int activity_video_player = com.vt.hibrowser.R.layout.activity_video_player;
    public static int dialog_settings = com.vt.hibrowser.R.layout.dialog_settings;
    public static int view_actionbar = com.vt.hibrowser.R.layout.view_actionbar;
    public static int view_fullscreen_guide_bubble = com.vt.hibrowser.R.layout.view_fullscreen_guide_bubble;
    public static int view_notification = com.vt.hibrowser.R.layout.view_notification;
}
