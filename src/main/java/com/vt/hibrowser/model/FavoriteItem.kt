/*
 * Mutable holder for one favorite entry, where an entry without a url is a folder.
 */
package com.vt.hibrowser.model

import java.util.Date

class FavoriteItem {
    var id: Long = 0
    var parent: Long? = 0
    var url: String? = null
    var destUrl: String? = null
    var screenshot: String? = null
    var favicon: String? = null
    var title: String? = null
    var description: String? = null
    var useful: Boolean = false
    var validUntil: Date? = null
    var order: Int = 0
    var homePageBookmark: Boolean = false

    var country: String? = "ODIN"

    constructor()

    /**
     * Only a null url makes an item a folder, so a new item counts as a folder until url is set.
     */
    fun isFolder(): Boolean {
        return url == null
    }
}
