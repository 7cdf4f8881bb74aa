/*
 * Holds one playlist entry's name and stream URL plus optional attributes, each of which is null
 * unless supplied.
 */
package app.ui

data class M3UChannelInfo(
    val name: String,
    val url: String,
    val tvgId: String? = null,
    val tvgName: String? = null,
    val tvgLogo: String? = null,
    val groupTitle: String? = null,
    val tvgLanguage: String? = null,
    val tvgCountry: String? = null,
    val radioGroup: String? = null,
    val timeshift: String? = null,
    val catchup: String? = null,
    val userAgent: String? = null,
    val referer: String? = null
)
