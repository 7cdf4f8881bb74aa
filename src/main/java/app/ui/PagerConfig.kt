package app.ui

/**
 * Paging of long channel lists: how many channels one page shows.
 */
data class PagerConfig(val pageSize: Int = 50)
