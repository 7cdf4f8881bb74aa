package app.ui;

/**
 * String ids of the IPTV import form (com.vt.hibrowser.R.string). Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class ResString {
    public static int add = com.vt.hibrowser.R.string.add;
    public static int iptv_add_playlist = com.vt.hibrowser.R.string.iptv_add_playlist;
    public static int iptv_optional = com.vt.hibrowser.R.string.iptv_optional;
    public static int iptv_playlist_name = com.vt.hibrowser.R.string.iptv_playlist_name;
    public static int iptv_playlist_password = com.vt.hibrowser.R.string.iptv_playlist_password;
    public static int iptv_playlist_url = com.vt.hibrowser.R.string.iptv_playlist_url;
    public static int iptv_playlist_username = com.vt.hibrowser.R.string.iptv_playlist_username;
    public static int iptv_qr_code_hint = com.vt.hibrowser.R.string.iptv_qr_code_hint;
}
