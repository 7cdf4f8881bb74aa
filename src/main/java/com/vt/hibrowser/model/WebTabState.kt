package com.vt.hibrowser.model

/**
 * A browser tab's stored state: the columns of the tabs table. Normal and incognito tabs are kept
 * apart by [incognito] and ordered by [position].
 */
data class WebTabState(
    var id: Long = 0,
    var url: String = "",
    var title: String = "",
    var selected: Boolean = false,
    var thumbnailHash: String? = null,
    var faviconHash: String? = null,
    var incognito: Boolean = false,
    var position: Int = 0,
    var wvState: ByteArray? = null,
    var wvStateFileName: String? = null,
    var adblock: Boolean? = null,
    var scale: Float? = null
)
