package com.vt.hibrowser.activity.iptv

/**
 * A row of iptv_playlists. Every field but name and url has a default; createdAt and
 * lastUpdateTime are set when the object is constructed, not when it is stored.
 */
data class IPTVPlaylist(
    val id: Long = 0,

    val name: String,

    val url: String,

    val username: String? = null,

    val password: String? = null,

    val description: String? = null,

    val channelCount: Int = 0,

    val isEnabled: Boolean = true,

    val lastUpdateTime: Long = System.currentTimeMillis(),

    val createdAt: Long = System.currentTimeMillis()
)
