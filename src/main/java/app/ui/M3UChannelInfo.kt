package app.ui

/**
 * Only name and url are non-null; every other attribute is optional.
 */
data class M3UChannelInfo(
    val name: String,
    val url: String,
    val tvgId: String?,
    val tvgName: String?,
    val tvgLogo: String?,
    val groupTitle: String?,
    val tvgLanguage: String?,
    val tvgCountry: String?,
    val radioGroup: String?,
    val timeshift: String?,
    val catchup: String?,
    val userAgent: String?,
    val referer: String?
)
