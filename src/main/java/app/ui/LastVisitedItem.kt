package app.ui

/**
 * Represents a last visited URL item with metadata
 */
data class LastVisitedItem(
    val id: String,
    val title: String,
    val url: String,
    val favicon: String?,
    val screenshot: String? = null,
    val thumbnailHash: String? = null
)
