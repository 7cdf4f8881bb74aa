/*
 * Holds resource ids for the browser's screens, messages and navigation labels as plain static int
 * fields. Each field is copied from the generated R class when this class is first initialized.
 * Reading a field gives whatever id it holds at that moment; nothing here resolves text, which
 * needs a Context or stringResource.
 */
package app.ui;

/**
 * String ids of the app (com.vt.hibrowser.R.string). Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class StringResources {
    /**
     * Ad blocking labels: the report button, its hint, the sent confirmation and the settings
     * entries.
     */
    public static int adblock_report_button = com.vt.hibrowser.R.string.adblock_report_button;
    public static int adblock_report_hint = com.vt.hibrowser.R.string.adblock_report_hint;
    public static int adblock_report_sent = com.vt.hibrowser.R.string.adblock_report_sent;
    public static int adblock_settings = com.vt.hibrowser.R.string.adblock_settings;
    public static int adblock_settings_blocked = com.vt.hibrowser.R.string.adblock_settings_blocked;
    /**
     * Fields are sorted alphabetically by name, so related ids sit together only where they share
     * a prefix.
     */
    public static int all_browsing_data_cleared = com.vt.hibrowser.R.string.all_browsing_data_cleared;
    public static int apk_auto_install = com.vt.hibrowser.R.string.apk_auto_install;
    public static int apk_auto_install_tips = com.vt.hibrowser.R.string.apk_auto_install_tips;
    public static int bookmark_added = com.vt.hibrowser.R.string.bookmark_added;
    public static int bookmark_removed = com.vt.hibrowser.R.string.bookmark_removed;
    public static int bookmarks = com.vt.hibrowser.R.string.bookmarks;
    /**
     * Generic action labels; edit and delete sit further down only because of the sort order.
     */
    public static int cancel = com.vt.hibrowser.R.string.cancel;
    public static int confirm = com.vt.hibrowser.R.string.confirm;
    public static int customize_home_page = com.vt.hibrowser.R.string.customize_home_page;
    public static int dark_mode = com.vt.hibrowser.R.string.dark_mode;
    public static int delete = com.vt.hibrowser.R.string.delete;
    public static int download_settings = com.vt.hibrowser.R.string.download_settings;
    public static int downloads = com.vt.hibrowser.R.string.downloads;
    public static int edit = com.vt.hibrowser.R.string.edit;
    public static int error = com.vt.hibrowser.R.string.error;
    /**
     * Failure messages for clearing data, alongside the success messages all_browsing_data_cleared
     * and search_history_cleared.
     */
    public static int failed_to_clear_browsing_data = com.vt.hibrowser.R.string.failed_to_clear_browsing_data;
    public static int failed_to_clear_search_history = com.vt.hibrowser.R.string.failed_to_clear_search_history;
    public static int favorites = com.vt.hibrowser.R.string.favorites;
    public static int feature_preference = com.vt.hibrowser.R.string.feature_preference;
    public static int fullscreen_guide_message = com.vt.hibrowser.R.string.fullscreen_guide_message;
    public static int home = com.vt.hibrowser.R.string.home;
    public static int incognito = com.vt.hibrowser.R.string.incognito;
    public static int input_url = com.vt.hibrowser.R.string.input_url;
    /**
     * Errors of the IPTV playlist import: empty name, empty response, empty URL, failed HTTP
     * request and a general import failure.
     */
    public static int iptv_error_empty_name = com.vt.hibrowser.R.string.iptv_error_empty_name;
    public static int iptv_error_empty_response = com.vt.hibrowser.R.string.iptv_error_empty_response;
    public static int iptv_error_empty_url = com.vt.hibrowser.R.string.iptv_error_empty_url;
    public static int iptv_error_http_request_failed = com.vt.hibrowser.R.string.iptv_error_http_request_failed;
    public static int iptv_error_import_failed = com.vt.hibrowser.R.string.iptv_error_import_failed;
    public static int last_visited = com.vt.hibrowser.R.string.last_visited;
    /**
     * Labels of the navigation entries. Home and settings also appear below as separate ids
     * without the nav_ prefix.
     */
    public static int nav_bookmark = com.vt.hibrowser.R.string.nav_bookmark;
    public static int nav_history = com.vt.hibrowser.R.string.nav_history;
    public static int nav_home = com.vt.hibrowser.R.string.nav_home;
    public static int nav_iptv = com.vt.hibrowser.R.string.nav_iptv;
    public static int nav_settings = com.vt.hibrowser.R.string.nav_settings;
    public static int popup_dialog_blocked = com.vt.hibrowser.R.string.popup_dialog_blocked;
    public static int qr_code_tips = com.vt.hibrowser.R.string.qr_code_tips;
    public static int recommend = com.vt.hibrowser.R.string.recommend;
    public static int search_history_cleared = com.vt.hibrowser.R.string.search_history_cleared;
    /**
     * The field keeps the capital letters of its R name, because the right-hand name must match R
     * exactly or the class does not compile.
     */
    public static int search_or_enter_URL = com.vt.hibrowser.R.string.search_or_enter_URL;
    public static int selected = com.vt.hibrowser.R.string.selected;
    /**
     * StringIds.settings is read from the same R id, but the two fields are separate, so assigning
     * one leaves the other unchanged.
     */
    public static int settings = com.vt.hibrowser.R.string.settings;
    public static int smart_video_player = com.vt.hibrowser.R.string.smart_video_player;
    public static int toggle_always_show_nav_bar = com.vt.hibrowser.R.string.toggle_always_show_nav_bar;
    public static int video_control = com.vt.hibrowser.R.string.video_control;
    public static int voice_search = com.vt.hibrowser.R.string.voice_search;
    public static int watch_mode_guide_message = com.vt.hibrowser.R.string.watch_mode_guide_message;
}
