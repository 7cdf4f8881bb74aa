package app.ui;

/**
 * Image ids of the app (com.vt.hibrowser.R.drawable). Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class AppImages {
    public static int background = com.vt.hibrowser.R.drawable.background;
    public static int browser_logo = com.vt.hibrowser.R.drawable.browser_logo;
    public static int favicon_duckduckgo = com.vt.hibrowser.R.drawable.favicon_duckduckgo;
    public static int favicon_facebook = com.vt.hibrowser.R.drawable.favicon_facebook;
    public static int favicon_google = com.vt.hibrowser.R.drawable.favicon_google;
    public static int favicon_tiktok = com.vt.hibrowser.R.drawable.favicon_tiktok;
    public static int favicon_youtube = com.vt.hibrowser.R.drawable.favicon_youtube;
    public static int img_free_streaming_default_1 = com.vt.hibrowser.R.drawable.img_free_streaming_default_1;
    public static int img_wikipedia = com.vt.hibrowser.R.drawable.img_wikipedia;
    public static int telegram_qr_code = com.vt.hibrowser.R.drawable.telegram_qr_code;
}
