package com.vt.hibrowser.model

import org.json.JSONObject

/**
 * A link shown on the browser's home page, handed to the page's script as JSON.
 */
data class HomePageLink(
    val title: String,
    val url: String,
    val favicon: String? = null,
    val favoriteId: Long? = null,
    val order: Int = 0,
    val useful: Boolean = false
) {
    fun toJsonObj(): JSONObject {
        val obj = JSONObject()
        obj.put("title", title)
        obj.put("url", url)
        obj.put("favicon", favicon ?: JSONObject.NULL)
        obj.put("favoriteId", favoriteId ?: JSONObject.NULL)
        obj.put("order", order)
        obj.put("useful", useful)
        return obj
    }

    companion object {
        fun fromFavorite(favorite: FavoriteItem): HomePageLink = HomePageLink(
            title = favorite.title ?: "",
            url = favorite.url ?: "",
            favicon = favorite.favicon,
            favoriteId = favorite.id,
            order = favorite.order,
            useful = favorite.useful
        )
    }
}
