/*
 * Shared FavoritesItem listener whose invoke accepts an item and ignores it.
 */
package app.ui

object FavoritesDiscardFunction : Function1<FavoritesItem, Unit> {
    override fun invoke(item: FavoritesItem) {}
}
