/*
 * Mutable history list row, which is either a visited page or a date header.
 */
package com.vt.hibrowser.model

class HistoryItem {
    var id: Long = 0
    var title: String = ""
    var url: String = ""
    var favicon: String? = null
    var time: Long = 0
    var saved: Boolean = false
    var selected: Boolean = false
    var isDateHeader: Boolean = false

    /**
     * Renamed on the JVM so this method does not clash with the property's own generated
     * isDateHeader getter.
     */
    @JvmName("isDateHeaderRow")
    fun isDateHeader(): Boolean = isDateHeader

    @Deprecated("Not used anymore")
    var incognito: Boolean? = null

    companion object
}
