/*
 * Names the four areas that can hold focus, in declaration order.
 */
package com.vt.hibrowser.activity.iptv

enum class FocusArea {
    SEARCH,
    FAVORITES,
    CATEGORIES,
    CHANNELS
}
