package app.ui

/**
 * One tab as the tabs dialog shows it: its id as a string, title, URL, the thumbnail key and
 * whether it is the selected tab.
 */
data class TabItem(
    val id: String,
    val title: String,
    val url: String,
    val thumbPath: String? = null,
    val selected: Boolean = false
) {
    /** The tab the browser shows at the moment. */
    val isActive: Boolean
        get() = selected
}
