/*
 * Reports whether the favorites table holds an entry for exactly this URL.
 */
package app.ui

import com.vt.hibrowser.singleton.AppDatabase

suspend fun isFavorite(url: String): Boolean {
    return AppDatabase.db
        .favoritesDao()
        .findByUrl(url) != null
}
