/*
 * Plain value holder for one favorite: id, title, url and optional images.
 */
package app.ui

data class FavoritesItem(
    val id: String,
    val title: String,
    val url: String,
    val favicon: String?,
    val screenshot: String?,
)
