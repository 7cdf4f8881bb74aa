package app.ui

/**
 * What text typed or received for the search field is for: a browser search, one of the IPTV
 * filters, or one of the IPTV import form fields.
 */
enum class SearchMode {
    SEARCH,
    GROUP,
    FAVORITES,
    NOW_PLAYING,
    EPG,
    IPTV_URL,
    IPTV_NAME,
    IPTV_USERNAME,
    IPTV_PASSWORD,
}
