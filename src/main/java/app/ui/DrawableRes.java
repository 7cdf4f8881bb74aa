package app.ui;

/**
 * Drawable ids of the app (com.vt.hibrowser.R.drawable). Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class DrawableRes {
    public static int ic_ad_blocked_compact = com.vt.hibrowser.R.drawable.ic_ad_blocked_compact;
    public static int ic_block_popups = com.vt.hibrowser.R.drawable.ic_block_popups;
}
