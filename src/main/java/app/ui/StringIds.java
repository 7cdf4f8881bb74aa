package app.ui;

/**
 * String ids of the app (com.vt.hibrowser.R.string). Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class StringIds {
    public static int settings = com.vt.hibrowser.R.string.settings;
}
