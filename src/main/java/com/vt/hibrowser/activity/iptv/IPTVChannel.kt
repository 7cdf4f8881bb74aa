/*
 * Describes one IPTV channel as an immutable data class; only name and url are required, and every
 * other field has a default.
 */
package com.vt.hibrowser.activity.iptv

/**
 * createdAt is read from the clock for each new instance but kept by copy(), and it takes part in
 * equals.
 */
data class IPTVChannel(
    val id: Long = 0,

    val name: String,

    val url: String,

    val logoUrl: String? = null,

    val groupTitle: String? = null,

    val tvgId: String? = null,

    val tvgName: String? = null,

    val tvgLanguage: String? = null,

    val tvgCountry: String? = null,

    val radioGroup: String? = null,

    val timeshift: String? = null,

    val catchup: String? = null,

    val userAgent: String? = null,

    val referer: String? = null,

    val playlistId: Long = 0,

    val sortOrder: Int = 0,

    val isEnabled: Boolean = true,

    val isFavorite: Boolean = false,

    val createdAt: Long = System.currentTimeMillis()
)
